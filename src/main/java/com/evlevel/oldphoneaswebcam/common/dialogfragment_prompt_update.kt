/*
 * Shows a fixed 300 by 300 dp dialog over a dimmed background, with the update-prompt layout, and
 * its window_update view hands off to dialogfragment_update. onCreateDialog creates the dialog.
 * onStart then dims behind it and onResume sets its size, both through its window. The click
 * listener is attached in onViewCreated to the view returned by onCreateView.
 */
package com.evlevel.oldphoneaswebcam.common

import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.net.ProtocolUtils
import com.evlevel.oldphoneaswebcam.R
import com.evlevel.oldphoneaswebcam.application

class dialogfragment_prompt_update : DialogFragment() {
    init {
        val context = application.appContext
    }
    private val packageName = ProtocolUtils.getAppContext().packageName

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // 使用LayoutInflater来加载视图
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_prompt_update_dialogue,null)

        // 创建 Dialog 并返回
        val dialog = Dialog(requireContext())
        // requestWindowFeature must come before setContentView, since asking for a feature after
        // content is set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // With a null parent, as for a dialog, inflate returns the layout's own root; a non-null
        // parent would have the layout attached and be returned instead.
        var dialogContent = inflater.inflate(R.layout.fragment_prompt_update_dialogue, parent)
        return dialogContent
    }


    override fun onResume() {
        super.onResume()
        var width = 300f
        var height = 300f
        // 300 dp is converted to pixels with the screen density, for example 600 px at density
        // 2.0, then rounded to whole pixels for setLayout.
        width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            width,
            getResources().getDisplayMetrics()
        )
        height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            height,
            getResources().getDisplayMetrics()
        )
        getDialog()!!.getWindow()!!.setLayout(Math.round(width), Math.round(height))
    }
    override fun onStart() {
        super.onStart()
        val dialogWindow: Window = dialog!!.window!!
        val layoutParams: WindowManager.LayoutParams = dialogWindow.getAttributes()
        //对话框溢出量(背景浮暗)
        layoutParams.dimAmount = 0.3f //0.0-1.0
        // dimAmount only takes effect with FLAG_DIM_BEHIND set; the or keeps the flags already on
        // the window, and setAttributes pushes the change to it.
        layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        dialogWindow.setAttributes(layoutParams)

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The confirm button dismisses the dialog and opens the download dialog.
        val okBtn = view.findViewById<TextView>(R.id.window_update)
        okBtn.setOnClickListener {
            // The new dialog goes through parentFragmentManager, not this fragment's child
            // manager, so it is not removed along with this fragment when dismiss follows.
            dialogfragment_update().show(parentFragmentManager, "dialogfragment_update")
            this@dialogfragment_prompt_update.dismiss()
        }
    }

}

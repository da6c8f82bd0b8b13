/*
 * A notification dialog that can't be cancelled. Its fields hold the title, message, two button
 * labels, an icon resource and the onPositive and onNegative handlers, which are read by the body
 * built by NotificationScreenContent. That body reports through callback, which runs onPositive
 * for any non-null value and onNegative for null. onCreateView makes the window transparent and
 * untitled before hosting Screen in a ComposeView. onActivityCreated applies the fade animation
 * once the dialog exists.
 */
package com.evlevel.oldphoneaswebcam.common

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import app.agreement.NotificationScreenContent
import callback.CodeBlock
import com.evlevel.oldphoneaswebcam.R
import com.tencent.mmkv.MMKV

class df_notification : DialogFragment() {
    private val kv = MMKV.defaultMMKV()
    var title: String = ""
    var message: String = ""
    var positiveText: String = ""
    var negativeText: String = ""
    val cancelable = true
    /**
     * The default is 0, which is not a valid resource id.
     */
    var iconRes: Int = 0

    var onPositive: CodeBlock = {
        Log.d("df_notification", "onPositive() not initialized.")
    }
    /**
     * Runs when callback receives null; the default only logs.
     */
    var onNegative: CodeBlock = {
        Log.d("df_notification", "onNegative() not initialized.")
    }

    /**
     * The body's buttons report here: 1 from the positive button runs onPositive, null from the
     * negative one runs onNegative.
     */
    var callback: ((Int, Any?) -> Unit)? = { _, which ->
        if (which != null) onPositive() else onNegative()
    }

    @Composable
    fun Screen() {
        // This flag survives recomposition of Screen and is handed to the content, so changing it
        // can recompose the dialog.
        val inputTextChanged = remember {
            mutableStateOf(false)
        }

        Surface(
            color = Color.LightGray,
            modifier = Modifier.clip(shape = RoundedCornerShape(10))
        ) {
            // NotificationScreenContent returns a composable that is invoked right away inside the
            // rounded light-gray surface.
            NotificationScreenContent(this@df_notification, inputTextChanged)()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The !! throws if the fragment has no dialog; here the dialog already exists, so its
        // window takes the fade style.
        dialog!!.window?.attributes?.windowAnimations = R.style.animationfadeDF
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Blocks dismissal by the back key and by touches outside, so only the handlers' path or
        // an explicit dismiss closes it.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            // requestFeature must run before the window gets content, so it happens before the
            // ComposeView is returned.
            requestFeature(Window.FEATURE_NO_TITLE)
        }

        return ComposeView(requireContext()).apply {
            setContent {
                Screen()
            }
        }
    }

    /**
     * Only calls the superclass.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }
}

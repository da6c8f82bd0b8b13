/*
 * An input dialog that can't be cancelled. Its fields hold the title, message, texts, return type
 * and the onConfirm and onCancel handlers. The body built by OnCreateViewContent reports through
 * callback, which sends a non-null value to onConfirm and null to onCancel. onCreateView makes the
 * window transparent and untitled before returning the ComposeView. onActivityCreated sets the
 * fade animation once the dialog exists. Screen places InputScreenContent on a rounded light-gray
 * surface, along with its own remembered toggle and text state.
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
import app.agreement.InputScreenContent
import app.agreement.OnCreateViewContent
import callback.CodeBlock
import com.evlevel.oldphoneaswebcam.R
import com.tencent.mmkv.MMKV

class df_input : DialogFragment() {
    private val kv = MMKV.defaultMMKV()
    var title: String = ""
    var message: String = ""
    /** Text of the confirm button. */
    var hint: String = ""
    /** Text of the cancel button. */
    var inputText: String = ""
    val cancelable = true
    /**
     * Picks a return type constant from app.agreement.Dialog; the default is RETURN_TYPE_STRING.
     */
    var returnType: Int = app.agreement.Dialog.RETURN_TYPE_STRING
    /** Receives the typed text. */
    var onConfirm: (Any?) -> Unit = {
        Log.d("df_input", "onConfirm() not initialized.")
    }
    /**
     * Runs when callback receives null; the default only logs.
     */
    var onCancel: CodeBlock = {
        Log.d("df_input", "onCancel() not initialized.")
    }

    /**
     * The body's buttons report here: the confirm button with the typed value (run by onConfirm),
     * the cancel button with null (run by onCancel).
     */
    var callback: ((Int, Any?) -> Unit)? = { _, value ->
        if (value != null) onConfirm(value) else onCancel()
    }

    @Composable
    fun Screen() {
        // Both states survive recomposition of Screen and are passed in as toggleState and
        // textState, so the content can read and change them.
        val inputTextChanged = remember {
            mutableStateOf(false)
        }

        val hintText = remember {
            mutableStateOf("")
        }

        Surface(
            color = Color.LightGray,
            modifier = Modifier.clip(shape = RoundedCornerShape(10))
        ) {
            InputScreenContent(
                input = this,
                toggleState = inputTextChanged,
                textState = hintText
            )()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The !! throws if the fragment has no dialog; the dialog exists by this point, so its
        // window can take the animation style.
        dialog!!.window?.attributes?.windowAnimations = R.style.animationfadeDF
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Set again in onCreateView; either setting alone blocks the back key and outside touches.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // requestFeature has to come before the window gets its content, which is why this runs
        // before the ComposeView is returned; the transparent background leaves only the rounded
        // surface visible.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            requestFeature(Window.FEATURE_NO_TITLE)
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setCancelable(false)
        }

        return ComposeView(requireContext()).apply {
            setContent {
                // The value 1 is passed to OnCreateViewContent along with this fragment, and the
                // returned composable is invoked right away.
                OnCreateViewContent(this@df_input, 1)()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Adds nothing beyond the superclass behavior.
        super.onDismiss(dialog)
    }
}

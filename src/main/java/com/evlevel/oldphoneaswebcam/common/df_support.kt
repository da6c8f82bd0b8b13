/*
 * Shows an untitled dialog whose Compose content, ContactDialogContent, is drawn on a light-gray
 * surface with rounded corners. onCreateDialog creates the platform dialog. onCreateView then
 * clears the window's background and title, and returns a ComposeView that renders Screen.
 * onActivityCreated sets the animation style once the dialog exists. The transparent window
 * background lets the surface's clipped corners show instead of a rectangular frame.
 */
package com.evlevel.oldphoneaswebcam.common

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import app.agreement.ContactDialogContent
import com.evlevel.oldphoneaswebcam.R

class df_support : DialogFragment() {

    @Composable
    fun Screen() {
        val showDialog = remember { mutableStateOf(false) }
        val dialogMessage = remember { mutableStateOf("") }
        // An Int passed to RoundedCornerShape is a percentage of the shorter side, so a 300 by 200
        // dp surface gets 20 dp corners.
        Surface(modifier = Modifier.clip(RoundedCornerShape(10)), color = Color.LightGray) {
            ContactDialogContent(
                this@df_support
            )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateDialog, so the dialog already exists here; dialog!! throws only
        // if the fragment has no dialog.
        dialog!!.window?.attributes?.windowAnimations = R.style.DialogAnimation
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(false)
        // Touches outside the window leave the dialog open.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // onCreateView runs before the returned view becomes the dialog's content, which
        // requestFeature needs, as a window rejects feature requests once content is set.
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.setBackgroundDrawable(
                ColorDrawable(android.graphics.Color.TRANSPARENT)
            )
            dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }

        val notificationType = arguments?.getString("notificationType")
        val title = arguments?.getString("title")
        val text = arguments?.getString("text")
        val image = arguments?.getInt("image")
        val confirmButtonText = arguments?.getString("confirmButtonText")
        val cancelButtonText = arguments?.getString("cancelButtonText")
        val showNoMore = (arguments?.getBoolean("showNoMore"))

        // The ComposeView takes the fragment's context and renders Screen as the whole dialog
        // body.
        val composeView = ComposeView(requireContext())
        composeView.setContent {
            Screen()
        }
        return composeView
    }

    override fun onDismiss(dialog: DialogInterface){
        super.onDismiss(dialog)
    }

}

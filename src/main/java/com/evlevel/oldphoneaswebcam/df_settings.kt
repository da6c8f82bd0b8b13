/*
 * A settings dialog that can't be cancelled. Its body is SettingsScreenContent, driven by three
 * saveable boolean states for remote camera, remote monitor and reset. The camera and monitor
 * states start from values that SettingsActions returns for the codes 10 and 11. onCreateView
 * prepares the window and begins a FragmentTransaction on the activity's support fragment manager,
 * then stores it for getTransaction. Reading it before onCreateView throws
 * UninitializedPropertyAccessException.
 */
package com.evlevel.oldphoneaswebcam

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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import app.callbacks.SettingsActions
import app.callbacks.SettingsScreenContent
import com.tencent.mmkv.MMKV

class df_settings : DialogFragment() {
    val kv = MMKV.defaultMMKV()
    /**
     * A factory: each call returns a new state that starts at false.
     */
    val stateHolder = { mutableStateOf(false) }
    internal lateinit var transaction: FragmentTransaction

    @Composable
    fun Screen() {
        // The cast throws ClassCastException if SettingsActions returns anything other than a
        // MutableState. rememberSaveable keeps the state across recomposition and saved-state
        // restores.
        val remoteMonitorSelected = rememberSaveable { SettingsActions(this, 11)() as MutableState<Boolean> }

        val remoteCameraSelected = rememberSaveable { SettingsActions(this, 10)() as MutableState<Boolean> }

        val resetSelected = rememberSaveable { mutableStateOf(false) }

        Surface(
            color = Color.LightGray,
            modifier = Modifier.clip(shape = RoundedCornerShape(10))
        ) {
            // The fragment is passed as settings, so the content can reach kv, stateHolder and the
            // transaction.
            SettingsScreenContent(
                cameraSelected = remoteCameraSelected,
                monitorSelected = remoteMonitorSelected,
                resetSelected = resetSelected,
                settings = this
            ).Content()
        }
    }

    /**
     * Returns the transaction begun in the latest onCreateView.
     */
    fun getTransaction(): FragmentTransaction {
        return transaction
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The !! throws without a dialog; the window animation is set once the dialog exists.
        dialog!!.window?.attributes?.windowAnimations = R.style.animationfadeDF
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The back key and outside touches don't dismiss this dialog.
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
            // Must come before content is attached to the window.
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        // A new transaction begins each time the view is created; it is stored here without being
        // committed.
        transaction = requireActivity().supportFragmentManager.beginTransaction()

        return ComposeView(requireContext()).apply {
            setContent {
                Screen()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Adds nothing beyond the superclass behavior.
        super.onDismiss(dialog)
    }
}

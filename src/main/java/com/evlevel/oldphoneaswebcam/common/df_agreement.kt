/*
 * Shows a dialog that can't be cancelled, whose body is the Compose screen from
 * AgreementContentComposable, drawn on a dark gray surface and given this fragment. onAttach keeps
 * the hosting activity in parentActivity, so that field is set only once the fragment is attached.
 * onCreateView wraps the screen in a ComposeView.
 */
package com.evlevel.oldphoneaswebcam.common

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import app.agreement.AgreementContentComposable
import com.tencent.mmkv.MMKV

class df_agreement : DialogFragment() {
    val kv = MMKV.defaultMMKV()
    lateinit var parentActivity: Activity

    @Composable
    fun AgreementContent() {
        var agreementText by remember { mutableStateOf("") }
        Surface(color = Color.DarkGray) {
            AgreementContentComposable(this)
        }
    }

    @Composable
    fun AgreementScreen() {
        AgreementContent()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is attached to a context that isn't an
        // Activity.
        parentActivity = context as Activity
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Neither the back key nor a touch outside the window dismisses it, so only an explicit
        // dismiss closes it.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ComposeView(requireContext()).apply {
            setContent {
                AgreementScreen()
            }
        }
    }
}

/*
 * Handles the camera screen's control buttons, with the action number fixed at construction
 * choosing what a click does. 0 starts or stops streaming, first showing a pairing code on an
 * unpaired device; 1 flips the current video source's orientation; 2 opens settings; any other
 * value asks to exit. It reads and changes state on the fragment and its controller.
 */
package ui

import android.view.View
import app.agreement.AppHelper
import capture.ExternalTextureSource
import capture.TextureSource
import com.evlevel.oldphoneaswebcam.df_settings
import com.evlevel.oldphoneaswebcam.rotation.CameraFragment
import com.evlevel.oldphoneaswebcam.rotation.CameraXSource
import java.security.SecureRandom
import java.util.UUID
import kotlin.random.asKotlinRandom
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ControlClickListener(val fragment: CameraFragment, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            // start or stop streaming; an unpaired device shows a pairing code first
            0 -> {
                if (!fragment.controller.streaming) {
                    val paired = AppHelper.storage.getBoolean("isPaired", false)
                    if (!paired) {
                        // Only a tap while the pairing layout is hidden makes a code and launches
                        // ClientState, so later taps keep the shown code.
                        if (fragment.pairingCodeLayout.visibility != View.VISIBLE) {
                            fragment.pairingCodeLayout.visibility = View.VISIBLE
                            // The range is inclusive and drawn from SecureRandom, so the code
                            // always has six digits.
                            val code = (100000..999999).random(SecureRandom().asKotlinRandom())
                            fragment.pendingFlag = code
                            val uid = AppHelper.getUuid().ifEmpty { UUID.randomUUID().toString() }
                            fragment.pairingCodeText.text = "${fragment.pendingFlag}"
                            GlobalScope.launch(block = ClientState(fragment, uid))
                        }
                    } else {
                        // Streams to the stored RTSP URL, or an empty string when none was saved;
                        // the image is the same one UiUpdateRunnable sets after starting.
                        val rtspUrl = AppHelper.storage.getString("cameraRtspUrl", "").toString()
                        fragment.controller.start(rtspUrl)
                        fragment.bStartStop.setImageResource(2131165455)
                    }
                } else {
                    fragment.controller.stop()
                    fragment.bStartStop.setImageResource(2131165454)
                }
            }

            // toggle the orientation of the current video source
            1 -> {
                val source = fragment.controller.source
                if (source is TextureSource) {
                    // Any mode other than 1 becomes 1, so 1 and 2 alternate and 0 goes to 1. A
                    // running source is stopped and restarted on its existing texture.
                    source.mode = if (source.mode == 1) 2 else 1
                    if (source.owner.running) {
                        source.stop()
                        val tex = source.surfaceTexture
                        if (tex != null) source.start(tex)
                    }
                } else if (source is ExternalTextureSource) {
                    source.mode = if (source.mode == 1) 2 else 1
                    if (source.owner.running) {
                        source.stop()
                        val tex = source.surfaceTexture
                        if (tex != null) source.start(tex)
                    }
                } else if (source is CameraXSource) {
                    // Only a source with a texture is toggled. Rotation changes between stop and
                    // start, and any value other than 1 becomes 1.
                    val tex = source.surfaceTexture
                    if (tex != null) {
                        source.stop()
                        source.rotation = if (source.rotation != 1) 1 else 0
                        source.start(tex)
                    }
                }
            }

            2 -> {
                val dlg = df_settings()
                dlg.show(fragment.childFragmentManager, "df_settings")
            }

            // ask before leaving the app
            else -> {
                // Confirming runs ContextLambda in mode 1, which calls finishAffinity.
                AppHelper.showPermissionDialog(
                    "是否要退出应用？",
                    "退出",
                    onConfirm = { ContextLambda(fragment, 1)() },
                    file = fragment.childFragmentManager
                )
            }
        }
    }
}

/*
 * Posted as a task that changes views, and its mode chooses the work. Mode 0 finishes a successful
 * pairing: it starts streaming to the stored RTSP URL, hides the pairing code, relabels the start
 * button and shows a notification. Any other mode hides the banner container.
 */
package ui

import android.view.View
import app.agreement.AppHelper
import com.evlevel.oldphoneaswebcam.common.df_notification
import com.evlevel.oldphoneaswebcam.rotation.CameraFragment
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UiUpdateRunnable(val fragment: CameraFragment, val mode: Int) : Runnable {

    override fun run() {
        when (mode) {
            // pairing succeeded: start streaming and notify the user
            0 -> {
                fragment.controller.start(AppHelper.storage.getString("cameraRtspUrl", "").toString())
                fragment.pairingCodeLayout.visibility = View.GONE
                fragment.bStartStop.setImageResource(2131165455)
                fragment.bStartStopText.text = "中断直播"
                val notice = df_notification()
                notice.title = "配对成功，直播已开始"
                notice.show(fragment.parentFragmentManager, "df_notification")
                // The notification is passed to ActionButton, which is launched in GlobalScope and
                // so is not tied to the fragment's lifecycle.
                GlobalScope.launch(block = ActionButton(notice))
            }

            // no banner ad: hide its container
            else -> {
                fragment.mBannerContainer.visibility = View.GONE
            }
        }
    }
}

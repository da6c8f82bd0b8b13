package app.callbacks

import com.evlevel.oldphoneaswebcam.SurveillanceFragment
import util.showToast

/**
 * The monitor screen's status report after an HTTP error. It reports once and stays muted until
 * a page loads again (SurveillanceWebViewClient.onPageFinished clears isMuted).
 */
class ActivityCallback(private val fragment: SurveillanceFragment) : Runnable {
    override fun run() {
        fragment.isMuted = true
        showToast(fragment.context, "连接中断，正在重新连接")
    }
}

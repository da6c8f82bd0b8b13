package app.tasks

import app.agreement.AppHelper
import com.evlevel.oldphoneaswebcam.SurveillanceFragment

/**
 * The monitor screen's reconnect, run when its connectionCallback runs out: the stored WebRTC page
 * is loaded again. kind 1 is the only kind.
 */
class FragmentTask(private val fragment: SurveillanceFragment, private val kind: Int) : Runnable {
    override fun run() {
        // Not attached any more: nothing to load into.
        if (!fragment.isAdded) return
        fragment.isRunning = true
        fragment.webView.loadUrl(AppHelper.storage.getString("surveillanceWebrtcUrl", "").toString())
    }
}

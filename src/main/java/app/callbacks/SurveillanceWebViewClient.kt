/*
 * Ties the surveillance WebView's page events to fragment state. A finished load while isRunning
 * is set shows the WebView, clears isMuted and cancels any queued statusCallback. An HTTP 400
 * clears isRunning, hides the WebView and starts connectionCallback. After any HTTP error,
 * statusCallback is posted unless isMuted is set.
 */
package app.callbacks

import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.evlevel.oldphoneaswebcam.SurveillanceFragment
import java.util.concurrent.Executors

class SurveillanceWebViewClient(private val fragment: SurveillanceFragment) : WebViewClient() {
    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String,
    ) {}

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Because a 400 clears isRunning, later finished loads stop revealing the WebView until
        // isRunning is true again.
        if (fragment.isRunning) {
            fragment.webView.visibility = View.VISIBLE
            fragment.isMuted = false
            fragment.mainHandler.removeCallbacks(fragment.statusCallback)
        }
    }
    
    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse,
    ) {
        if (errorResponse.statusCode == 400) {
            fragment.isRunning = false
            // INVISIBLE rather than GONE keeps the WebView's layout space while it is hidden.
            fragment.webView.visibility = View.INVISIBLE
            fragment.connectionCallback.start()
        }
        if (!fragment.isMuted) {
            fragment.mainHandler.post(fragment.statusCallback)
        }
    }
}

/*
 * Waits five seconds and dismisses the notification dialog. Then, on the UI thread, it reveals the
 * settings and close buttons and loads the URL stored under the key surveillanceWebrtcUrl into the
 * fragment's WebView.
 */
package app.callbacks

import android.view.View
import app.agreement.AppHelper
import com.evlevel.oldphoneaswebcam.SurveillanceFragment
import com.evlevel.oldphoneaswebcam.common.df_notification
import kotlinx.coroutines.delay

suspend fun dismissDialogCoroutine(dialog: df_notification, fragment: SurveillanceFragment) {
    delay(5_000)
    dialog.dismiss()
    fragment.requireActivity().runOnUiThread {
        fragment.settingsButton.visibility = View.VISIBLE
        fragment.closeButton.visibility = View.VISIBLE
        fragment.webView.loadUrl(AppHelper.storage.getString("surveillanceWebrtcUrl", "").toString())
    }
}

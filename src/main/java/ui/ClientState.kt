package ui

import android.view.View
import app.agreement.ApiClient
import app.agreement.AppHelper
import com.evlevel.oldphoneaswebcam.rotation.CameraFragment
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * The camera's side of pairing: registers the shown code for this camera, then polls until a
 * monitor has paired with it, stores the pairing and lets UiUpdateRunnable start the stream.
 */
class ClientState(
    private val fragment: CameraFragment,
    private val cameraUuid: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val registered = try {
            ApiClient.api.initiatePairing(fragment.pendingFlag.toString(), cameraUuid).execute().body()
        } catch (e: IOException) {
            null
        }
        if (registered != "true") {
            // Not registered: the code is hidden again, so the next press makes a new one.
            fragment.activity?.runOnUiThread { fragment.pairingCodeLayout.visibility = View.GONE }
            return
        }
        while (fragment.isAdded) {
            val status = try {
                ApiClient.api.checkPairingStatus(cameraUuid).execute().body()
            } catch (e: IOException) {
                null
            }
            if (status == "true") {
                AppHelper.setPaired(true)
                fragment.activity?.runOnUiThread(UiUpdateRunnable(fragment, 0))
                return
            }
            delay(POLL_INTERVAL_MS)
        }
    }

    companion object {
        const val POLL_INTERVAL_MS = 1000L
    }
}

/*
 * Drives a whole pairing in one Robolectric process, with a camera-role and a monitor-role
 * RotationActivity open side by side against the rule's server. The test reads the code the camera
 * screen displays and waits for the server to hold it under this device's UUID. It then hands that
 * code to the monitor's input dialog callback instead of typing it. Each later effect depends on
 * the screens' polling, so every check after that goes through waitUntil with a 20-second limit.
 */
package com.evlevel.oldphoneaswebcam.rotation

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.agreement.AppHelper
import app.agreement.Dialog
import com.evlevel.oldphoneaswebcam.R
import com.evlevel.oldphoneaswebcam.ServiceRule
import com.evlevel.oldphoneaswebcam.SurveillanceFragment
import com.evlevel.oldphoneaswebcam.common.df_input
import com.evlevel.oldphoneaswebcam.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Jobs 7 and 8 together: a camera-role screen shows a code, a monitor-role screen enters it, the
 * camera's poll sees the pairing and its stream connects, and the monitor's WebView loads the URL.
 */
@RunWith(RobolectricTestRunner::class)
class PairingRunTest {
    @get:Rule
    val service = ServiceRule(streamListener = true)
    private val server get() = service.server

    /**
     * The openFragment extra picks the screen. setup() takes the activity through create, start
     * and resume before returning.
     */
    private fun open(role: String): RotationActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), RotationActivity::class.java)
            .putExtra("openFragment", role)
        return Robolectric.buildActivity(RotationActivity::class.java, intent).setup().get()
    }

    @Test
    fun monitorEntersTheCameraCodeThenCameraStreamsAndMonitorLoadsTheUrl() {
        val camera = open("broadcast").supportFragmentManager.findFragmentById(R.id.container) as CameraFragment
        // Starting the camera is what puts a pairing code on screen, and the code is read right
        // after the click.
        camera.bStartStop.performClick()
        val code = camera.pairingCodeText.text.toString()
        // The test continues only once the server maps this device's UUID to the exact code on
        // screen, so the monitor never submits a code the server has not registered.
        waitUntil(timeoutMillis = 20_000, what = "the code to be registered") { server.codeOf(AppHelper.getUuid()) == code }

        val monitor = open("surveillance").supportFragmentManager.findFragmentById(R.id.container) as SurveillanceFragment
        // Runs pending main-looper work so the monitor's dfInput dialog is attached before it is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle()
        val input = monitor.childFragmentManager.findFragmentByTag("dfInput") as df_input
        // The dialog's confirm button: the typed code to the callback, then close.
        input.callback!!.invoke(Dialog.TYPE_INPUT, code)
        input.dismiss()

        // The broadcasting indicator turning visible is the sign that the stream connected. By
        // then the code panel must be GONE and the controller must report streaming.
        waitUntil(timeoutMillis = 20_000, what = "the camera's stream to connect") { camera.indicatorBroadcasting.visibility == View.VISIBLE }
        assertEquals(View.GONE, camera.pairingCodeLayout.visibility)
        assertTrue(camera.cameraController.streaming)

        // The settings button appearing marks the page load. The expected URL is the one stored
        // under surveillanceWebrtcUrl, and it must point at the rule server's local port.
        waitUntil(timeoutMillis = 20_000, what = "the monitor to load the page") { monitor.settingsButton.visibility == View.VISIBLE }
        val url = AppHelper.storage.getString("surveillanceWebrtcUrl", "")
        assertEquals(url, shadowOf(monitor.webView).lastLoadedUrl)
        assertTrue(url!!.startsWith("http://127.0.0.1:${server.port}/"))
    }
}

/*
 * Drives CameraFragment inside RotationActivity, opened with the broadcast extra, against the
 * local service that ServiceRule starts together with a stream listener. One test walks through
 * the whole pairing: clicking start shows a six-digit code, the code is registered with the
 * service, a monitor pairs through ApiClient, and the stream connects and later stops. The others
 * replay a refused connection until the retries run out, call the stream callbacks directly, and
 * feed surface callbacks so the preview follows its surface. Button state is read from the label
 * text and the fill colour of the icon's GradientDrawable.
 */
package com.evlevel.oldphoneaswebcam.rotation

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.agreement.ApiClient
import app.agreement.AppHelper
import com.evlevel.oldphoneaswebcam.R
import com.evlevel.oldphoneaswebcam.ServiceRule
import com.evlevel.oldphoneaswebcam.waitUntil
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 7: the camera screen's pairing, stream start/stop and the stream events on its controls. */
@RunWith(RobolectricTestRunner::class)
class CameraFragmentTest {
    @get:Rule
    val service = ServiceRule(streamListener = true)
    private val server get() = service.server

    private fun launch(): CameraFragment {
        val intent = Intent(ApplicationProvider.getApplicationContext(), RotationActivity::class.java)
            .putExtra("openFragment", "broadcast")
        val activity = Robolectric.buildActivity(RotationActivity::class.java, intent).setup().get()
        idleMain()
        return activity.supportFragmentManager.findFragmentById(R.id.container) as CameraFragment
    }

    private fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Icons are compared by the GradientDrawable's fill colour rather than by resource id, so
     * colorOf reads the expected colour from the same drawable resource.
     */
    private fun iconColor(fragment: CameraFragment) =
        (fragment.bStartStop.drawable as GradientDrawable).color!!.defaultColor

    private fun colorOf(id: Int) =
        (ApplicationProvider.getApplicationContext<android.content.Context>().getDrawable(id) as GradientDrawable).color!!.defaultColor

    @Test
    fun unpairedStartShowsCodeWaitsForTheMonitorThenStreams() {
        val fragment = launch()
        assertEquals("显示配对码", fragment.bStartStopText.text.toString())

        fragment.bStartStop.performClick()
        assertEquals(View.VISIBLE, fragment.pairingCodeLayout.visibility)
        val code = fragment.pairingCodeText.text.toString()
        // Six digits with a non-zero first digit, such as 482913; the code itself is used as the
        // failure message.
        assertTrue(code, code.matches(Regex("[1-9][0-9]{5}")))
        // pendingFlag holds the same code as a number, so its toString equals the displayed text.
        assertEquals(code, fragment.pendingFlag.toString())

        val cameraUuid = AppHelper.getUuid()
        waitUntil("the code to be registered") { server.codeOf(cameraUuid) == code }
        // Still polling: no monitor has paired yet.
        Thread.sleep(1500)
        idleMain()
        assertFalse(AppHelper.storage.getBoolean("isPaired", false))
        assertEquals(View.VISIBLE, fragment.pairingCodeLayout.visibility)

        // Plays the monitor's side through ApiClient, so the camera's polling can then observe the
        // pairing.
        assertNotEquals("false", ApiClient.api.performPairing(code, "monitor-1").execute().body())

        waitUntil("the stream to connect") { fragment.indicatorBroadcasting.visibility == View.VISIBLE }
        assertTrue(AppHelper.storage.getBoolean("isPaired", false))
        assertEquals(View.GONE, fragment.pairingCodeLayout.visibility)
        assertEquals("中断直播", fragment.bStartStopText.text.toString())
        assertEquals(colorOf(R.drawable.stream_stop), iconColor(fragment))
        assertTrue(fragment.cameraController.streaming)

        fragment.bStartStop.performClick()
        waitUntil("the stream to end") { fragment.indicatorBroadcasting.visibility == View.INVISIBLE }
        assertFalse(fragment.cameraController.streaming)
        assertEquals("开始直播", fragment.bStartStopText.text.toString())
        assertEquals(colorOf(R.drawable.play), iconColor(fragment))
    }

    @Test
    fun failedConnectionRetriesWhileAllowedThenStopsWithToast() {
        // Binding and then closing a loopback socket yields a port that nothing listens on, so the
        // stream connection is refused.
        val closed = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        val port = closed.localPort
        closed.close()
        AppHelper.storage.putString("cameraRtspUrl", "rtsp://127.0.0.1:$port/cam")
        // A stored URL and the paired flag skip the pairing step, so the click goes straight to
        // connecting.
        AppHelper.setPaired(true)
        val fragment = launch()

        fragment.bStartStop.performClick()
        var retries = 0
        val end = System.currentTimeMillis() + 30_000
        // Loops until a toast starting with Failed: appears, failing the test after 30 s of real
        // time.
        while (ShadowToast.getTextOfLatestToast()?.startsWith("Failed:") != true) {
            if (System.currentTimeMillis() > end) fail("no final failure after $retries retries")
            // Each Retry toast counts once. reset() clears it so it isn't counted again, and 5 s
            // of looper time lets the delayed retry run.
            if (ShadowToast.getTextOfLatestToast() == "Retry") {
                retries++
                ShadowToast.reset()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            }
            idleMain()
            Thread.sleep(20)
        }
        // Ten Retry toasts, then retriesLeft at 0 and the failure toast, show that every retry was
        // used before the fragment gave up.
        assertEquals(10, retries)
        assertEquals(0, fragment.cameraController.retry.retriesLeft)
        assertFalse(fragment.cameraController.streaming)
        assertEquals(colorOf(R.drawable.play), iconColor(fragment))
    }

    @Test
    fun streamEventsDriveIndicatorIconAndText() {
        AppHelper.setPaired(true)
        val fragment = launch()
        assertEquals(View.INVISIBLE, fragment.indicatorBroadcasting.visibility)

        fragment.onConnected()
        idleMain()
        assertEquals(View.VISIBLE, fragment.indicatorBroadcasting.visibility)
        assertEquals("中断直播", fragment.bStartStopText.text.toString())

        fragment.onDisconnected()
        idleMain()
        assertEquals(View.INVISIBLE, fragment.indicatorBroadcasting.visibility)
        assertEquals("开始直播", fragment.bStartStopText.text.toString())

        // Sets the stop icon by hand so the auth-error handler visibly switches it back to play.
        fragment.bStartStop.setImageResource(R.drawable.stream_stop)
        fragment.onAuthError()
        idleMain()
        assertEquals(colorOf(R.drawable.play), iconColor(fragment))
        assertEquals("Auth error", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun previewFollowsItsSurface() {
        val fragment = launch()
        val holder = fragment.surfaceView.holder
        // The shadow's fake holder keeps the registered callbacks, and calling them directly
        // replays the surface lifecycle without a real surface.
        val callbacks = shadowOf(fragment.surfaceView).fakeSurfaceHolder.callbacks
        callbacks.forEach { it.surfaceCreated(holder) }
        assertTrue(fragment.cameraController.hasSurface)
        callbacks.forEach { it.surfaceChanged(holder, 0, 720, 1280) }
        // The width of 720 and height of 1280 passed to surfaceChanged must reach the renderer's
        // override size unchanged.
        assertEquals(720, fragment.cameraController.renderer.overrideWidth)
        assertEquals(1280, fragment.cameraController.renderer.overrideHeight)
        callbacks.forEach { it.surfaceDestroyed(holder) }
        assertFalse(fragment.cameraController.hasSurface)
    }
}

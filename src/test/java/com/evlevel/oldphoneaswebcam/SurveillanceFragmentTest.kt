/*
 * Drives the surveillance fragment inside RotationActivity against the replacement pairing
 * service, which ServiceRule starts for each test. The tests play the code dialog by calling its
 * callback directly with the typed text, dismissing it and idling the main looper. They then read
 * the outcome from child fragments found by tag, from AppHelper.storage and from the server's
 * record of pairings. Replies from the service arrive off the main thread, so results that depend
 * on them are awaited with waitUntil rather than with a single idle.
 */
package com.evlevel.oldphoneaswebcam

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.WebResourceResponse
import androidx.test.core.app.ApplicationProvider
import app.agreement.ApiClient
import app.agreement.Dialog
import app.agreement.AppHelper
import app.callbacks.getRole
import com.evlevel.oldphoneaswebcam.common.df_input
import com.evlevel.oldphoneaswebcam.common.df_notification
import com.evlevel.oldphoneaswebcam.rotation.RotationActivity
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 8: the monitor screen's pairing-code dialog, pairing, and the WebView of a paired monitor. */
@RunWith(RobolectricTestRunner::class)
class SurveillanceFragmentTest {
    @get:Rule
    val service = ServiceRule()
    private val server get() = service.server

    private fun launch(): Pair<RotationActivity, SurveillanceFragment> {
        val intent = Intent(ApplicationProvider.getApplicationContext(), RotationActivity::class.java)
            .putExtra("openFragment", "surveillance")
        val activity = Robolectric.buildActivity(RotationActivity::class.java, intent).setup().get()
        idleMain()
        // The cast throws if the container holds any other fragment.
        return activity to activity.supportFragmentManager.findFragmentById(R.id.container) as SurveillanceFragment
    }

    private fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The tag depends on how the dialog was opened: dfInput at launch, dfInput2 after the format
     * notice and dfInput3 after a refusal, as the tests below expect.
     */
    private fun codeDialog(fragment: SurveillanceFragment, tag: String = "dfInput") =
        fragment.childFragmentManager.findFragmentByTag(tag) as df_input

    /** What the dialog's confirm button does with the typed text (its cancel button passes null). */
    private fun answer(dialog: df_input, typed: String?) {
        // Calls the callback as the confirm button would, without going through the view.
        dialog.callback!!.invoke(Dialog.TYPE_INPUT, typed)
        // Dismissed by hand because the button was bypassed; the idle then runs the transaction
        // and any work that was posted.
        dialog.dismiss()
        idleMain()
    }

    private fun notice(fragment: SurveillanceFragment) =
        fragment.childFragmentManager.findFragmentByTag("dfNotification") as df_notification?

    @Test
    fun validCodePairsStoresTheUrlAndLoadsIt() {
        // Starts a pending pairing for code 123456 and camera-1 on the server, so that code is
        // valid when typed.
        assertEquals("true", ApiClient.api.initiatePairing("123456", "camera-1").execute().body())
        val (_, fragment) = launch()
        // The settings and close buttons stay hidden until pairing succeeds.
        assertEquals(View.GONE, fragment.settingsButton.visibility)
        assertEquals(View.GONE, fragment.closeButton.visibility)

        answer(codeDialog(fragment), "123456")

        waitUntil("the buttons to show") { fragment.settingsButton.visibility == View.VISIBLE }
        // The server recorded this device's uuid as the monitor of camera-1.
        assertEquals(AppHelper.getUuid(), server.monitorOf("camera-1"))
        assertTrue(AppHelper.storage.getBoolean("isPaired", false))
        val url = AppHelper.storage.getString("surveillanceWebrtcUrl", "")!!
        // The stored URL must point at the local server and end in the camera id; the URL itself
        // is the failure message.
        assertTrue(url, url.startsWith("http://127.0.0.1:${server.port}/") && url.endsWith("/camera-1"))
        assertEquals(View.VISIBLE, fragment.closeButton.visibility)
        assertEquals(url, shadowOf(fragment.webView).lastLoadedUrl)
    }

    @Test
    fun codeThatIsNotSixDigitsGivesTheFormatNoticeWhoseOkAsksAgain() {
        assertEquals("true", ApiClient.api.initiatePairing("123456", "camera-1").execute().body())
        val (_, fragment) = launch()
        // Too short, too long, containing a letter, and empty; only the first goes to the launch
        // dialog, and the rest go to the one reopened by OK.
        for (typed in listOf("12345", "1234567", "12a456", "")) {
            answer(codeDialog(fragment, if (typed == "12345") "dfInput" else "dfInput2"), typed)
            val notice = notice(fragment)!!
            assertEquals("配对码格式错误，请重新输入", notice.message)
            // onPositive is the notice's OK; it reopens the code dialog under dfInput2.
            notice.onPositive()
            idleMain()
            assertTrue(codeDialog(fragment, "dfInput2").isAdded)
            // Dismissed so that the next round's lookup by tag finds the new notice instead of
            // this one.
            notice.dismiss()
            idleMain()
        }
        // Gives any stray request time to reach the server before the checks that nothing paired.
        Thread.sleep(500)
        assertNull(server.monitorOf("camera-1"))
        assertFalse(AppHelper.storage.getBoolean("isPaired", false))
    }

    @Test
    fun refusedCodeSaysSoAndAsksAgain() {
        val (_, fragment) = launch()
        // No pairing was started in this test, so the service refuses this code.
        answer(codeDialog(fragment), "654321")
        waitUntil("the refusal notice") { notice(fragment) != null }
        val notice = notice(fragment)!!
        assertEquals("配对失败，请检查配对码后重新输入", notice.message)
        assertFalse(AppHelper.storage.getBoolean("isPaired", false))
        notice.onPositive()
        idleMain()
        assertTrue(codeDialog(fragment, "dfInput3").isAdded)
    }

    @Test
    fun cancelStoresIntroductionRoleAndOpensMain() {
        val (activity, fragment) = launch()
        answer(codeDialog(fragment), null)
        // Cancelling stores role 1002, the same value FirstRunTest reads when no role is stored,
        // and starts activity_main.
        assertEquals(1002, AppHelper.storage.getRole())
        assertEquals(activity_main::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun pairedMonitorLoadsStoredUrlWithMediaAndReconnectsOnHttpError() {
        val url = "http://127.0.0.1:${server.port}/webrtc/camera-1"
        // Paired with a stored URL, so the fragment skips the code dialog and loads that URL right
        // away.
        AppHelper.setPaired(true)
        AppHelper.storage.putString("surveillanceWebrtcUrl", url)
        val (_, fragment) = launch()
        val webView = fragment.webView
        assertNull(fragment.childFragmentManager.findFragmentByTag("dfInput"))
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        // Media may start without a tap, so the stream page can play on its own.
        assertFalse(webView.settings.mediaPlaybackRequiresUserGesture)

        var granted: Array<String>? = null
        val request = object : PermissionRequest() {
            override fun getOrigin(): Uri = Uri.parse(url)
            override fun getResources() = arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE)
            override fun grant(resources: Array<String>) { granted = resources }
            override fun deny() {}
        }
        shadowOf(webView).webChromeClient!!.onPermissionRequest(request)
        // The permission request is granted exactly for the camera and microphone resources it
        // asked for.
        assertArrayEquals(request.resources, granted)

        // Changes lastLoadedUrl, so the reload further down can be seen.
        webView.loadUrl("about:blank")
        val client = shadowOf(webView).webViewClient!!
        // A 400 response hides the WebView and marks the fragment as not running.
        client.onReceivedHttpError(webView, null, WebResourceResponse("text/html", "utf-8", 400, "Bad Request", emptyMap(), null))
        assertEquals(View.INVISIBLE, webView.visibility)
        assertFalse(fragment.isRunning)

        // Advances the main looper's clock by 4 s so the delayed reconnect runs, which reloads the
        // stored URL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(fragment.isRunning)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // Once the page finishes loading, the WebView is shown again.
        client.onPageFinished(webView, url)
        assertEquals(View.VISIBLE, webView.visibility)
    }
}

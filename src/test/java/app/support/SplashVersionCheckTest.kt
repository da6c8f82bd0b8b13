/*
 * Each test starts the replacement service with a chosen newest version and ads flag and builds
 * activity_splash. It then pumps the main looper until the expected outcome appears and checks
 * which activity the splash started next. tearDown stops any server and clears both URL
 * properties, so no test inherits another's service settings.
 */
package app.support

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlevel.oldphoneaswebcam.activity_main
import com.evlevel.oldphoneaswebcam.activity_splash
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.PairingServer
import java.net.ServerSocket

/**
 * The splash's version check and ads flag, against the pairing-service replacement: an equal
 * version with ads off opens activity_main; a newer one shows the update prompt and stays; a
 * failed call opens activity_main; ads on with consent show the splash ad, whose skip leads on.
 */
@RunWith(RobolectricTestRunner::class)
class SplashVersionCheckTest {
    /**
     * Kept so tearDown can stop whichever server the test started; it stays null in
     * failedCallOpensMain.
     */
    private var server: PairingServer? = null

    @After
    fun tearDown() {
        server?.stop()
        // failedCallOpensMain sets this property without starting a server, so the properties are
        // cleared even when server is null.
        System.clearProperty(PairingServer.SERVICE_URL_PROPERTY)
        System.clearProperty(PairingServer.UPDATE_URL_PROPERTY)
    }

    private fun startServer(newestVersion: Int, showAds: Boolean): PairingServer {
        val s = PairingServer(newestVersion, showAds)
        // Port 0 lets the system pick a free port.
        s.start(0)
        s.useForApp()
        // Stored before returning, so tearDown stops the server even if the test fails later.
        server = s
        return s
    }

    /** Runs the main looper until [done] holds (the service answers on another thread), 30 s at most. */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        // Each round runs the queued main-looper work and then sleeps 20 ms so the service's reply
        // can arrive; after 30 s the loop gives up and the caller's assertion reports the failure.
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One last idle, so work posted during the final round runs before the caller's
        // assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * peek leaves the intent queued, so it can be read more than once.
     */
    private fun nextStarted(splash: activity_splash) = shadowOf(splash).peekNextStartedActivity()

    @Test
    fun equalVersionWithAdsOffOpensMain() {
        startServer(newestVersion = 1, showAds = false)
        val splash = Robolectric.buildActivity(activity_splash::class.java).setup().get()
        idleUntil { splash.isFinishing }
        assertTrue(splash.isFinishing)
        assertEquals(activity_main::class.java.name, nextStarted(splash)!!.component!!.className)
        // lastVersionCode holds the version the service reported.
        assertEquals(1, splash.lastVersionCode)
    }

    @Test
    fun newerVersionShowsTheUpdatePrompt() {
        startServer(newestVersion = 5, showAds = false)
        val splash = Robolectric.buildActivity(activity_splash::class.java).setup().get()
        // Waits for the update dialog by its tag rather than for finishing, because this path
        // never finishes.
        idleUntil { splash.supportFragmentManager.findFragmentByTag("dialogfragment_update") != null }
        assertNotNull(splash.supportFragmentManager.findFragmentByTag("dialogfragment_update"))
        assertEquals(5, splash.lastVersionCode)
        assertTrue(!splash.isFinishing)
        // No activity was started: the prompt keeps the user on the splash.
        assertNull(nextStarted(splash))
    }

    @Test
    fun adsOnWithConsentShowsTheSplashAdThenMain() {
        startServer(newestVersion = 1, showAds = true)
        // Consent is stored before the splash is built, so it is already in place when the splash
        // decides whether to show the ad.
        MMKV.defaultMMKV().putBoolean("isTermsAgreed", true)
        val splash = Robolectric.buildActivity(activity_splash::class.java).setup().get()
        // The ad counts as shown once the container has a child; a null container counts as zero.
        idleUntil { (splash.adContainer?.childCount ?: 0) > 0 }
        val container: ViewGroup = splash.adContainer!!
        assertTrue(container.childCount > 0)
        assertTrue(!splash.isFinishing)
        // The placeholder ad's skip (跳过) closes it.
        val skip = findText(container, "跳过")!!
        skip.performClick()
        idleUntil { splash.isFinishing }
        assertTrue(splash.isFinishing)
        assertEquals(activity_main::class.java.name, nextStarted(splash)!!.component!!.className)
    }

    @Test
    fun adsOnWithoutConsentOpensMain() {
        startServer(newestVersion = 1, showAds = true)
        // This uses the same server as the ad test and differs only in consent; here the splash
        // goes on without ever creating adContainer.
        MMKV.defaultMMKV().putBoolean("isTermsAgreed", false)
        val splash = Robolectric.buildActivity(activity_splash::class.java).setup().get()
        idleUntil { splash.isFinishing }
        assertTrue(splash.isFinishing)
        assertNull(splash.adContainer)
    }

    /**
     * Depth-first search that returns the first TextView whose text matches exactly, or null.
     */
    private fun findText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        }
        return null
    }

    @Test
    fun failedCallOpensMain() {
        // A port of this machine where nothing listens.
        val port = ServerSocket(0).use { it.localPort }
        // use closes the socket before this line, so the port is free and connections to it are
        // refused.
        System.setProperty(PairingServer.SERVICE_URL_PROPERTY, "http://127.0.0.1:$port/ServiceAPI/")
        val splash = Robolectric.buildActivity(activity_splash::class.java).setup().get()
        idleUntil { splash.isFinishing }
        assertTrue(splash.isFinishing)
        assertEquals(activity_main::class.java.name, nextStarted(splash)!!.component!!.className)
    }
}

/*
 * Opens RotationActivity on each role screen against a local PairingServer whose ads flag is set
 * per test, then checks the banner container that the screen exposes. screen() configures and
 * starts the service before building the activity, and takes the container from whichever fragment
 * occupies R.id.container. The tests wait in real time for a banner to appear or for the container
 * to hide, and they find the dislike control by its text.
 */
package com.evlevel.oldphoneaswebcam.extra

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.evlevel.oldphoneaswebcam.R
import com.evlevel.oldphoneaswebcam.SurveillanceFragment
import com.evlevel.oldphoneaswebcam.rotation.CameraFragment
import com.evlevel.oldphoneaswebcam.rotation.RotationActivity
import com.evlevel.oldphoneaswebcam.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.PairingServer

/** Job 13: each role screen shows one express banner when the service's ads flag allows; dislike removes it. */
@RunWith(RobolectricTestRunner::class)
class BannerAdTest {
    private val server = PairingServer()

    @After
    fun stopService() {
        server.stop()
    }

    private fun screen(openFragment: String, showAds: Boolean): FrameLayout {
        // The flag is set before the server starts and before the activity is built, so the
        // screen's first query already sees it.
        server.setShowAds(showAds)
        server.start(0)
        server.useForApp()
        val intent = Intent(ApplicationProvider.getApplicationContext(), RotationActivity::class.java)
            .putExtra("openFragment", openFragment)
        val activity = Robolectric.buildActivity(RotationActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Both role fragments expose mBannerContainer; any other fragment, or null, fails with its
        // value included in the message.
        return when (val f = activity.supportFragmentManager.findFragmentById(R.id.container)) {
            is CameraFragment -> f.mBannerContainer
            is SurveillanceFragment -> f.mBannerContainer
            else -> throw AssertionError("no role screen: $f")
        }
    }

    private fun findText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        // Depth-first search that returns the first TextView whose whole text equals the given
        // text, or null if there is none.
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun bannerShowsAndDislikeRemovesIt(openFragment: String) {
        val container = screen(openFragment, showAds = true)
        // Exactly one child means a single banner was added. The click below must remove it
        // synchronously, because no idling or waiting follows it.
        waitUntil("the banner") { container.childCount == 1 }
        findText(container, "×")!!.performClick()
        assertEquals(0, container.childCount)
    }

    @Test
    fun cameraScreenShowsTheBannerAndDislikeRemovesIt() = bannerShowsAndDislikeRemovesIt("broadcast")

    @Test
    fun monitorScreenShowsTheBannerAndDislikeRemovesIt() = bannerShowsAndDislikeRemovesIt("surveillance")

    @Test
    fun adsOffLeavesTheContainerEmpty() {
        val container = screen("broadcast", showAds = false)
        // GONE shows that the flag's answer was handled, and the child count then confirms that no
        // banner was added.
        waitUntil("the ads flag's answer") { container.visibility == View.GONE }
        assertEquals(0, container.childCount)
    }
}

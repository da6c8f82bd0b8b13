/*
 * Launches RotationActivity with each value of the openFragment extra and checks what lands in
 * R.id.container. launch() builds the activity through setup() and then idles the main looper, so
 * fragment transactions posted during creation have run before any assertion. An unrecognised
 * value must add nothing at all rather than a default screen.
 */
package com.evlevel.oldphoneaswebcam.rotation

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.evlevel.oldphoneaswebcam.R
import com.evlevel.oldphoneaswebcam.ServiceRule
import com.evlevel.oldphoneaswebcam.SurveillanceFragment
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 6: RotationActivity shows the fragment its extra names and lends its touch listener to the preview. */
@RunWith(RobolectricTestRunner::class)
class RotationActivityTest {
    @get:Rule
    val service = ServiceRule()

    /**
     * Every test shares this builder, so each runs with the same ServiceRule in place.
     */
    private fun launch(openFragment: String): RotationActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), RotationActivity::class.java)
            .putExtra("openFragment", openFragment)
        val activity = Robolectric.buildActivity(RotationActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun broadcastShowsCameraFragmentWhosePreviewUsesTheActivityAsTouchListener() {
        val activity = launch("broadcast")
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container)
        assertTrue(fragment is CameraFragment)
        // assertSame, not assertEquals: the preview's touch listener must be the activity instance
        // itself.
        assertSame(activity, shadowOf((fragment as CameraFragment).surfaceView).onTouchListener)
    }

    @Test
    fun surveillanceShowsSurveillanceFragment() {
        val activity = launch("surveillance")
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is SurveillanceFragment)
    }

    @Test
    fun unknownExtraShowsNoFragment() {
        val activity = launch("other")
        // A null here means no fragment was committed into the container for "other".
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.container))
    }
}

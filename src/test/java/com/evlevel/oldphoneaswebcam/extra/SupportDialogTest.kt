/*
 * Shows df_support in a bare FragmentActivity, taps each of its two buttons through UiDriver, and
 * checks the intent started and that the dialog is gone.
 */
package com.evlevel.oldphoneaswebcam.extra

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.evlevel.oldphoneaswebcam.common.df_support
import com.evlevel.oldphoneaswebcam.core.UiDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 14: the contact-support dialog dials the number and closes, or just closes. */
@RunWith(RobolectricTestRunner::class)
class SupportDialogTest {
    private fun show(): Pair<FragmentActivity, df_support> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = df_support()
        dialog.show(host.supportFragmentManager, "dfSupport")
        // 500 ms of looper time lets the Compose content lay out before its texts are read and its
        // buttons are tapped.
        UiDriver.idle(500)
        // The number is shown grouped with spaces; the test below expects the dial URI to carry
        // the same digits without spaces.
        assertTrue(UiDriver.texts(dialog).contains("100 0000 0000"))
        return host to dialog
    }

    @Test
    fun callOpensTheDialerWithTheNumberAndCloses() {
        val (host, dialog) = show()
        UiDriver.tap(dialog, "拨打客服手机")
        // The extra 300 ms lets the dismissal and the activity start run before the checks.
        UiDriver.idle(300)
        val dial = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:10000000000", dial.data.toString())
        assertFalse(dialog.isAdded)
    }

    @Test
    fun closeOnlyCloses() {
        val (host, dialog) = show()
        UiDriver.tap(dialog, "关闭")
        UiDriver.idle(300)
        assertFalse(dialog.isAdded)
        // Null means the close button started no activity.
        assertNull(shadowOf(host).nextStartedActivity)
    }
}

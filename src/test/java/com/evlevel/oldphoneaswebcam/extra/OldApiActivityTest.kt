/*
 * Drives OldApiActivity's buttons and checks its genericCamera1 object: streaming to a URL typed
 * into the text field, recording, and switching cameras. A loopback ServerSocket accepts the
 * stream connection. The stream button's drawable resource id shows which state the button is in.
 */
package com.evlevel.oldphoneaswebcam.extra

import com.evlevel.oldphoneaswebcam.R
import com.evlevel.oldphoneaswebcam.oldapi.OldApiActivity
import com.evlevel.oldphoneaswebcam.waitUntil
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 15: the old-API screen streams to the typed URL, records and switches the camera. */
@RunWith(RobolectricTestRunner::class)
class OldApiActivityTest {
    /**
     * Port 0 lets the system choose a free port. The socket binds to loopback only, with a backlog
     * of 50, and is closed after each test.
     */
    private val streamListener = ServerSocket(0, 50, InetAddress.getLoopbackAddress())

    @After
    fun stop() {
        streamListener.close()
    }

    private fun icon(activity: OldApiActivity) = shadowOf(activity.bStream.drawable).createdFromResId

    @Test
    fun streamOnAndOffToTheTypedUrlWithToastsAndIcons() {
        val activity = Robolectric.buildActivity(OldApiActivity::class.java).setup().get()
        // The URL is built from the listener's chosen port, so the stream connects to this test's
        // socket.
        activity.editText.setText("rtsp://127.0.0.1:${streamListener.localPort}/live")
        activity.bStream.performClick()
        // The icon switches to stop immediately on click, before the connection is confirmed by
        // the Connected toast.
        assertEquals(R.drawable.stream_stop, icon(activity))
        waitUntil("Connected") { ShadowToast.getTextOfLatestToast() == "Connected" }
        assertTrue(activity.genericCamera1.streaming)
        activity.bStream.performClick()
        assertFalse(activity.genericCamera1.streaming)
        assertEquals(R.drawable.play, icon(activity))
    }

    @Test
    fun recordOnOffAndSwitchCamera() {
        val activity = Robolectric.buildActivity(OldApiActivity::class.java).setup().get()
        activity.bRecord.performClick()
        // state.isActive follows the record button: it is true after the first click and false
        // after the second.
        assertTrue(activity.genericCamera1.state.isActive)
        activity.bRecord.performClick()
        assertFalse(activity.genericCamera1.state.isActive)
        val facing = activity.genericCamera1.previewInfo.id
        activity.findViewById<android.view.View>(R.id.switch_camera).performClick()
        // Expecting 1 - facing means the id alternates between 0 and 1, so 0 becomes 1 and 1
        // becomes 0.
        assertEquals(1 - facing, activity.genericCamera1.previewInfo.id)
    }
}

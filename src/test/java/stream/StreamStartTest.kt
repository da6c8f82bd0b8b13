/*
 * Tests SettingsDialogBuilder as a stream controller against loopback sockets, with no app screen
 * involved. Events logs only failed, connected and disconnected. waitFor checks that log every 10
 * ms for up to 5 seconds, idling the main looper between checks so posted callbacks get to run.
 * One test needs a live listener and the other a closed port, whose refusals exercise the
 * controller's retry limit.
 */
package stream

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import listener.CallEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket

/** The stream controller's start against a local server, and its bounded retries. */
@RunWith(RobolectricTestRunner::class)
class StreamStartTest {
  private open class Events : CallEventListener {
    val log = mutableListOf<String>()
    override fun onStreamFailed(reason: String) { log += "failed" }
    override fun onUrlReceived(url: String) {}
    override fun onAuthError() {}
    override fun onAuthSuccess() {}
    override fun onConnected() { log += "connected" }
    override fun onBytesSent(bytes: Long) {}
    override fun onDisconnected() { log += "disconnected" }
  }

  /**
   * The loop stops once the count is reached, and the assertion then requires equality, so extra
   * entries logged by that time also fail.
   */
  private fun waitFor(events: Events, entry: String, count: Int = 1) {
    val end = System.currentTimeMillis() + 5000
    while (events.log.count { it == entry } < count && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(10)
    }
    assertEquals(events.log.toString(), count, events.log.count { it == entry })
  }

  @Test
  fun startConnectsToTheUrlAndStopDisconnects() {
    // Port 0 takes a free port on loopback. The server side only accepts the connection and never
    // reads or writes.
    ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { server ->
      val events = Events()
      val controller = SettingsDialogBuilder(ApplicationProvider.getApplicationContext(), events)
      controller.start("rtsp://127.0.0.1:${server.localPort}/cam")
      server.accept().use {
        waitFor(events, "connected")
        assertTrue(controller.streaming)
        controller.stop()
        waitFor(events, "disconnected")
        assertFalse(controller.streaming)
      }
    }
  }

  @Test
  fun aRefusedConnectionIsRetriedABoundedNumberOfTimes() {
    // The socket is closed as soon as its port is read, so connecting to that port is refused.
    val port = ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { it.localPort }
    lateinit var controller: SettingsDialogBuilder
    var retries = 0
    val events = object : Events() {
      override fun onStreamFailed(reason: String) {
        super.onStreamFailed(reason)
        // shouldRetry is asked with the reason and 0 on each failure, and retries counts how many
        // times it said yes.
        if (controller.retry.shouldRetry(reason, 0)) retries++
      }
    }
    controller = SettingsDialogBuilder(ApplicationProvider.getApplicationContext(), events)
    // prepare(2) allows two retries. Failures one and two are retried and the third is not, so
    // three failed entries and two retries are expected.
    controller.retry.prepare(2)
    controller.start("rtmp://127.0.0.1:$port/live")
    // the first attempt and two retries fail; the third failure is not retried
    waitFor(events, "failed", 3)
    // Waits past the last failure so that an unexpected further retry would have time to log a
    // fourth failure before the counts are checked.
    Thread.sleep(200)
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(3, events.log.count { it == "failed" })
    assertEquals(2, retries)
    assertFalse(events.log.contains("connected"))
  }
}

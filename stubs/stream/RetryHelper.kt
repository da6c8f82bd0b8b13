// Stand-in for the streaming library (RootEncoder, JitPack only): the stream client's retry policy.
// Retries a failed connection a bounded number of times.
package stream

import android.os.Handler
import android.os.Looper

class RetryHelper(private val connection: StreamConnection) {
  var retriesLeft = 0
    private set
  private val handler = Handler(Looper.getMainLooper())

  fun prepare(times: Int = 10) {
    retriesLeft = times
  }

  /** Schedules a reconnect and returns true while retries are left and a stream is on. */
  fun shouldRetry(reason: String, delayMs: Long = 5000): Boolean {
    if (retriesLeft <= 0 || !connection.streaming) return false
    retriesLeft--
    handler.postDelayed({ connection.reconnect() }, delayMs)
    return true
  }
}

// Stand-in for the streaming library (RootEncoder, JitPack only): the SRT client (SrtClient). The
// project's ConnectRoutine, RetryRoutine and ConnectFlagRoutine do its connect and retry work.
package app.connect

import app.support.Wrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.CallEventListener
import java.util.regex.Pattern

class UdpClient(val listener: CallEventListener) {
  @Volatile var running = false
  var address: String? = null
  val urlPattern: Pattern = Pattern.compile("^srt://([^/:]+)(?::(\\d+))*/([^/]+)/?([^/]*)*$")
  val state = ClientState()
  var connection: Wrapper? = null
  val worker = Worker()
  var retriesLeft = 0
  /** True after a connect, false while a retry waits. */
  var flag = false
  var connected = false
  private val scope = CoroutineScope(Dispatchers.IO)

  /** Sends the queued packets on [connection] once started. */
  class Worker {
    var connection: Wrapper? = null
    var started = false

    fun start() {
      started = true
    }
  }

  fun onConnected() {
    connected = true
  }

  fun updateFlag(value: Boolean) {
    flag = value
  }

  /** Connects to [url]; a retry connects again even while running. */
  fun notifyState(url: String?, retry: Boolean) {
    if (!running || retry) {
      running = true
      scope.launch {
        ConnectRoutine(url, this@UdpClient).run()
        ConnectFlagRoutine(this@UdpClient).run()
      }
    }
  }

  /** Retries while retries are left; false when none are. */
  fun reTry(): Boolean {
    if (retriesLeft <= 0) return false
    scope.launch { RetryRoutine(this@UdpClient).run() }
    return true
  }
}

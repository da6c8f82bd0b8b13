// Stand-in for the streaming library (RootEncoder, JitPack only): its HTTP-tunnelled socket
// (TcpTunneledSocket): the session state and the request the close action sends.
package app.tasks

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicLong

class Connection(val channel: String) {
  val lastActivity = AtomicLong(0L)
  var sessionId = ""

  /** POSTs [data] to [path] under the base URL [channel]. */
  fun send(channel: String, path: String, data: ByteArray) {
    val connection = URL("$channel/$path").openConnection() as HttpURLConnection
    try {
      connection.requestMethod = "POST"
      connection.doOutput = true
      connection.outputStream.use { it.write(data) }
      if (connection.responseCode >= 400) throw IOException("HTTP ${connection.responseCode}")
      lastActivity.set(System.currentTimeMillis())
    } finally {
      connection.disconnect()
    }
  }
}

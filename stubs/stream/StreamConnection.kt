// Stand-in for the streaming library (RootEncoder, JitPack only): the stream client's connection.
// Checks the protocol, opens a TCP connection to the URL's host and port on a worker thread and
// reports the outcome (and a later disconnect) through the listener on the main looper.
package stream

import android.os.Handler
import android.os.Looper
import listener.CallEventListener
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI

class StreamConnection(private val listener: CallEventListener?) {
  @Volatile var streaming = false
    private set
  @Volatile var connected = false
    private set
  var url: String? = null
    private set
  private var socket: Socket? = null
  private var worker: Thread? = null
  private val mainHandler = Handler(Looper.getMainLooper())

  private fun report(event: (CallEventListener) -> Unit) {
    val l = listener ?: return
    mainHandler.post { event(l) }
  }

  fun start(url: String) {
    this.url = url
    streaming = true
    connect()
  }

  fun reconnect() {
    if (streaming && url != null) connect()
  }

  @Synchronized
  private fun connect() {
    closeSocket()
    val target = url ?: return
    val scheme = target.substringBefore("://", "").lowercase()
    val defaultPort = when (scheme) {
      "rtmp" -> 1935
      "rtsp" -> 554
      "srt" -> 8888
      "udp" -> 8000
      else -> {
        report { it.onStreamFailed("Unsupported protocol. Only support rtmp, rtsp, srt and udp") }
        return
      }
    }
    val uri = try {
      URI(target)
    } catch (e: Exception) {
      report { it.onStreamFailed("Invalid url: $target") }
      return
    }
    val host = uri.host
    if (host.isNullOrEmpty()) {
      report { it.onStreamFailed("Invalid url: $target") }
      return
    }
    val port = if (uri.port > 0) uri.port else defaultPort
    val s = Socket()
    socket = s
    val thread = Thread({ run(s, host, port) }, "stream-connection")
    worker = thread
    thread.start()
  }

  private fun run(s: Socket, host: String, port: Int) {
    try {
      s.connect(InetSocketAddress(host, port), 5000)
    } catch (e: IOException) {
      if (!s.isClosed) {
        closeQuietly(s)
        report { it.onStreamFailed(e.message ?: e.javaClass.simpleName) }
      }
      return
    }
    connected = true
    report { it.onConnected() }
    try {
      val input = s.getInputStream()
      val buffer = ByteArray(1024)
      while (input.read(buffer) >= 0) {
        // data from the server is not used
      }
    } catch (e: IOException) {
      // closed by stop() or by the server
    }
    closeQuietly(s)
    connected = false
    report { it.onDisconnected() }
  }

  private fun closeQuietly(s: Socket) {
    try {
      s.close()
    } catch (e: IOException) {
    }
  }

  @Synchronized
  private fun closeSocket() {
    socket?.let { closeQuietly(it) }
    socket = null
  }

  fun stop() {
    streaming = false
    closeSocket()
  }
}

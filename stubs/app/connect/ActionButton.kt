// Stand-in for the streaming library (RootEncoder, JitPack only): the SRT client's main-thread
// reports: 0 and 1 a malformed endpoint, any other kind the connection's success.
package app.connect

class ActionButton(val client: UdpClient, val kind: Int) : Runnable {
  override fun run() {
    when (kind) {
      0, 1 -> client.listener.onStreamFailed("Endpoint malformed, should be: srt://ip:port/streamid")
      else -> client.listener.onConnected()
    }
  }
}

// Stand-in for the streaming library (RootEncoder, JitPack only): the SRT client's main-thread
// reports with an argument: 6 the URL in use, 7 a failure by exception, 8 a rejected handshake.
package app.actions

import app.connect.UdpClient
import app.protocol.ConnectionInfo

class ClientAction(val kind: Int, val client: UdpClient, val arg: Any?) : Runnable {
  override fun run() {
    when (kind) {
      6 -> client.listener.onUrlReceived(arg as String)
      7 -> client.listener.onStreamFailed("Error configure stream, ${(arg as Throwable).message}")
      else -> client.listener.onStreamFailed("Error configure stream, ${(arg as ConnectionInfo).phase.name}")
    }
  }
}

// Stand-in for the streaming library (RootEncoder, JitPack only): its connection-event listener.
package listener

interface CallEventListener {
  fun onStreamFailed(reason: String)
  fun onUrlReceived(url: String)
  fun onAuthError()
  fun onAuthSuccess()
  fun onConnected()
  fun onBytesSent(bytes: Long)
  fun onDisconnected()
}

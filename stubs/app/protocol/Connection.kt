// Stand-in for the streaming library (RootEncoder, JitPack only): the SRT handshake (Handshake),
// its encryption kinds and handshake phases.
package app.protocol

import app.extensions.PathInfo

enum class ConnectionKind { NONE, AES128, AES192, AES256 }

enum class ConnectionPhase(val value: Int) {
  DONE(-3), AGREEMENT(-2), CONCLUSION(-1), WAVEHAND(0), INDUCTION(1), REJECTED(1000);

  companion object {
    /** The phase of a value; rejection codes 1000..1017 are REJECTED. */
    @JvmStatic
    fun of(value: Int): ConnectionPhase =
      entries.firstOrNull { it.value == value } ?: if (value in 1000..1017) REJECTED else INDUCTION
  }
}

class ConnectionInfo(
  val version: Int = 4,
  val kind: ConnectionKind = ConnectionKind.NONE,
  val extension: Int = 2,
  val initialSequenceNumber: Int = 0,
  val mtu: Int = 1500,
  val maxFlowWindowSize: Int = 8192,
  val phase: ConnectionPhase = ConnectionPhase.INDUCTION,
  val socketId: Int = 0,
  val synCookie: Int = 0,
  val ipAddress: String = "0.0.0.0",
  val path: PathInfo? = null,
)

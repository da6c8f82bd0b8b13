// Stand-in for the streaming library (RootEncoder, JitPack only): the SRT session state and
// handshake exchange (CommandsManager). The handshake is written in a plain form of its own.
package app.connect

import app.extensions.PathInfo
import app.protocol.ConnectionInfo
import app.protocol.ConnectionKind
import app.protocol.ConnectionPhase
import app.support.Wrapper
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket

class ClientState {
  var host = ""
  var startTimeMicros = 0L
  var socketId = 0
  var mtu = 1500
  var sequenceNumber = 0

  /** Sends [info] as one datagram on the connection's socket. */
  fun send(connection: Wrapper?, info: ConnectionInfo) {
    val bytes = ByteArrayOutputStream()
    DataOutputStream(bytes).apply {
      writeInt(info.version)
      writeInt(info.kind.ordinal)
      writeInt(info.extension)
      writeInt(info.initialSequenceNumber)
      writeInt(info.mtu)
      writeInt(info.maxFlowWindowSize)
      writeInt(info.phase.value)
      writeInt(info.socketId)
      writeInt(info.synCookie)
      writeUTF(info.ipAddress)
      writeUTF(info.path?.streamId ?: "")
      flush()
    }
    val data = bytes.toByteArray()
    (connection?.target as DatagramSocket?)?.send(DatagramPacket(data, data.size))
  }

  companion object {
    /** Reads one handshake from the connection's socket. */
    @JvmStatic
    fun info(connection: Wrapper?): ConnectionInfo {
      val data = connection?.receivePacket() ?: throw IOException("no connection")
      try {
        DataInputStream(data.inputStream()).run {
          val version = readInt()
          val kind = ConnectionKind.entries[readInt()]
          val extension = readInt()
          val sequence = readInt()
          val mtu = readInt()
          val window = readInt()
          val phase = ConnectionPhase.of(readInt())
          val socketId = readInt()
          val cookie = readInt()
          val ip = readUTF()
          val path = readUTF()
          return ConnectionInfo(version, kind, extension, sequence, mtu, window, phase, socketId, cookie, ip, if (path.isEmpty()) null else PathInfo(path))
        }
      } catch (e: Exception) {
        throw IOException("malformed handshake", e)
      }
    }
  }
}

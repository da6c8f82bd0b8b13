package app.net

import io.ktor.utils.io.core.ByteReadPacket
import io.ktor.utils.io.core.readBytes
import java.io.Serializable

/** Decodes a packet read whole from a channel (receivePacket): its bytes. */
object PacketDecoder {
    fun decode(packet: ByteReadPacket): Serializable = packet.readBytes()
}

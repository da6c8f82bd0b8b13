// Stand-in for the streaming library (RootEncoder, JitPack only): its FLV packet, packet type and
// the base of its packetizers.
package z0

import android.media.MediaCodec
import java.nio.ByteBuffer

enum class MediaType { AUDIO, VIDEO }

class EncodedPacket(val buffer: ByteArray, val timeStamp: Long, val length: Int, val type: MediaType)

abstract class BasePacket {
  abstract fun onOutputBuffer(mediaBuffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo, callback: (EncodedPacket) -> Unit)
  abstract fun setAutoFlush(autoFlush: Boolean)
}

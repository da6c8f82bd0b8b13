// Stand-in for the streaming library (RootEncoder, JitPack only): its codec output-buffer helper.
package b2

import android.media.MediaCodec
import java.nio.ByteBuffer

/** The part of the buffer the codec wrote, as a new buffer. */
fun ByteBuffer.outputSlice(info: MediaCodec.BufferInfo): ByteBuffer {
  position(info.offset)
  limit(info.size)
  return slice()
}

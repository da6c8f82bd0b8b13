// Stand-in for the streaming library (RootEncoder, JitPack only): its direct-buffer helper.
package buffer

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

object NativeBuffers {
  @JvmStatic
  fun toFloatBuffer(buffer: ByteBuffer): FloatBuffer = buffer.order(ByteOrder.nativeOrder()).asFloatBuffer()
}

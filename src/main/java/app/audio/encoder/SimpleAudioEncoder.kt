package app.audio.encoder

import A0.BitDepth
import android.media.MediaCodec
import z0.BasePacket
import b2.outputSlice
import z0.EncodedPacket
import z0.MediaType
import java.nio.ByteBuffer

/**
 * Audio packetizer that prefixes every encoded buffer with a
 * 1-byte protocol header.
 */
class SimpleAudioEncoder : BasePacket() {
  /** Holds the 1-byte protocol header. */
  val headerBuffer = kotlin.ByteArray(1)

  var bitDepth: BitDepth = BitDepth.SND_16_BIT

  /**
   * This packetizer has no config packet, so there is nothing to reset.
   */
  override fun setAutoFlush(autoFlush: Boolean) {
    // No per-stream state to reset; the override is intentionally empty.
  }

  override fun onOutputBuffer(
    mediaBuffer: ByteBuffer,
    bufferInfo: MediaCodec.BufferInfo,
    callback: (EncodedPacket) -> Unit,
  ) {
    val dataBuffer: ByteBuffer =
      mediaBuffer.outputSlice(bufferInfo)

    // Header byte: bit-depth code at bit 1, 0x7 in the high nibble.
    headerBuffer[0] =
      (0
        or (bitDepth.value shl 1)   // bit-depth
          or (0x7 shl 4)
          ).toByte()

    // remaining() is read before get() advances the buffer, so the array fits the payload exactly.
    val data = ByteArray(headerBuffer.size + dataBuffer.remaining())
    dataBuffer.get(data, headerBuffer.size,
      dataBuffer.remaining())
    // Copying the header after the payload fills only byte 0.
    headerBuffer.copyInto(data, 0, 0,
      headerBuffer.size)

    callback.invoke(
      EncodedPacket(
        data,
        (bufferInfo.presentationTimeUs.toLong() / 1000),
        data.size,
        MediaType.AUDIO,
      ),
    )
  }
}

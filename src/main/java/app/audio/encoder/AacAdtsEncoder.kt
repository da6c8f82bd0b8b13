/*
 * Turns each encoded audio buffer into an EncodedPacket with a 2-byte protocol header in front.
 * The first header byte packs the stereo flag, bit depth and a sample-rate code. The second byte
 * marks a configuration packet (0) or an audio frame (1). The first call after construction or
 * after setAutoFlush ignores the buffer's data and builds only a configuration packet from
 * profile, sampleRate and stereo. It then sets headerWritten, so later calls pass frames through.
 */
package app.audio.encoder

import A0.AacProfile
import A0.BitDepth
import A0.SampleRate
import android.media.MediaCodec
import z0.BasePacket
import b2.outputSlice
import z0.EncodedPacket
import z0.MediaType
import java.nio.ByteBuffer

/**
 * AAC packetizer: the first buffer yields a configuration packet
 * with a manually-written 7-byte ADTS header, later buffers are
 * passed through behind the protocol header.
 */
class AacAdtsEncoder : BasePacket() {
  /** First 2 bytes are the protocol-header. */
  val headerBuffer = kotlin.ByteArray(2)

  /**
   * When true the configuration packet has been emitted and
   * only regular AAC frames are being written.
   */
  var headerWritten = false

  var bitDepth: BitDepth = BitDepth.SND_16_BIT
  var sampleRate: Int = 44100
  var stereo: Boolean = true
  val profile: AacProfile = AacProfile.AAC_LC

  /**
   * Reset the header-emission state so the next chunk emits
   * the configuration packet again.
   */
  override fun setAutoFlush(autoFlush: Boolean) {
    // The flag is reset whatever autoFlush is, so the next output buffer yields a configuration
    // packet again.
    headerWritten = false
  }

  override fun onOutputBuffer(
    mediaBuffer: ByteBuffer,
    bufferInfo: MediaCodec.BufferInfo,
    callback: (EncodedPacket) -> Unit,
  ) {
    val dataBuffer: ByteBuffer =
      mediaBuffer.outputSlice(bufferInfo)

    val stereoFlag = if (stereo) 1 else 0
    // Rates outside the three listed map to the 44.1K code, so 48000 gets the same code as 44100.
    val sampleRateComp = when (sampleRate) {
      5500 -> SampleRate.SR_5_5K
      11025 -> SampleRate.SR_11K
      22050 -> SampleRate.SR_22K
      else -> SampleRate.SR_44_1K // includes 44100
    }

    headerBuffer[0] =
      (stereoFlag or
        (bitDepth.value shl 1) or
        (sampleRateComp.value shl 2) or
        (0x5 shl 5)).toByte()

    val data: ByteArray = if (headerWritten) {
      headerBuffer[1] = 0x01.toByte()
      ByteArray(
        headerBuffer.size + dataBuffer.remaining(),
      ).apply {
        dataBuffer.get(this, headerBuffer.size,
          dataBuffer.remaining())
      }
    } else {
      val objectType = profile.value
      val channels = if (stereoFlag != 0) 2 else 1
      val sampleRates = intArrayOf(
        96000, 88200, 64000, 48000, 44100,
        32000, 24000, 22050, 16000, 12000,
        11025, 8000, 7350,
      )
      // 2-byte audio specific config + ADTS 7-byte header
      val lenFrameIndex = 9 + headerBuffer.size
      headerBuffer[1] = 0x00.toByte()
      ByteArray(lenFrameIndex).apply {
        // An unlisted rate falls back to index 4, the slot of 44100; for index 4 this byte's low
        // bits are 4 shr 1 = 2.
        val frequencyIndex = sampleRates.indexOf(sampleRate)
          .let { if (it == -1) 4 else it }
        this[headerBuffer.size] =
          ((objectType shl 3) or (frequencyIndex shr 1)).toByte()

        this[1 + headerBuffer.size] =
          (((frequencyIndex shl 7) and 0x80) +
            ((channels shl 3) and 0x78)).toByte()

        val adtsFrequencyIndex = sampleRates.indexOf(sampleRate)
          .let { if (it == -1) 4 else it }
        this[2 + headerBuffer.size] =
          0xFF.toByte()
        this[3 + headerBuffer.size] =
          0xF9.toByte()
        this[4 + headerBuffer.size] =
          ((adtsFrequencyIndex shl 2) or
            ((objectType - 1) shl 6)).toByte()
        // lenFrameIndex is 11 here, so this byte's low bits get 11 shr 11 = 0, the next byte gets
        // 11 shr 3 = 1, and the byte after that gets (3 shl 5) + 31 = 127.
        this[5 + headerBuffer.size] =
          (((channels and 3) shl 6) or
            (lenFrameIndex shr 11)).toByte()
        this[6 + headerBuffer.size] =
          ((lenFrameIndex and 0x7FF) shr 3).toByte()
        this[7 + headerBuffer.size] =
          (((lenFrameIndex and 7) shl 5).toByte() + 31).toByte()
        this[8 + headerBuffer.size] =
          0xFC.toByte()
      }.also { headerWritten = true }
    }

    // Both branches leave the first two bytes free, and they are filled only after the body is
    // built.
    headerBuffer.copyInto(
      data,
      0,
      0,
      headerBuffer.size,
    )

    // Microseconds become milliseconds by integer division, so 1500 µs gives 1.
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

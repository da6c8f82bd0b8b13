// Stand-in for the streaming library (RootEncoder, JitPack only): its microphone reader
// (MicrophoneManager): the state the read loop uses.
package app.audio

import android.media.AudioRecord
import app.media.AudioFrame

class AudioCapture(val audioRecord: AudioRecord, val buffer: ByteArray, val listener: Listener) {
  fun interface Listener {
    fun onFrame(frame: AudioFrame)
  }

  @Volatile var running = false
}

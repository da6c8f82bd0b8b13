// Stand-in for the streaming library (RootEncoder, JitPack only) and the camera device: the Camera1
// stream controller (GenericCamera1) used on a TextureView. Keeps the settings, the preview and
// recording state, and streams through StreamConnection.
package stream

import android.content.Context
import android.view.TextureView
import camera.CameraInfo
import listener.CallEventListener

class GenericCamera(val view: TextureView, val listener: CallEventListener) {
  val context: Context = view.context
  val config = VideoConfig()
  val audio = AudioConfig()
  val encoder = AudioEncoderConfig()
  var recording = false
  val rtmpClient = StreamClient("rtmp")
  val rtspClient = StreamClient("rtsp")
  val srtClient = StreamClient("srt")
  val udpClient = StreamClient("udp")
  var previewReady = false
  var previewWidth = 0
  var previewHeight = 0
  val previewInfo = CameraInfo().also { it.context = context }
  val state = RecordState()
  private val connection = StreamConnection(listener)

  val streaming: Boolean
    get() = connection.streaming

  fun start(url: String) {
    connection.start(url)
  }

  fun stop() {
    connection.stop()
  }

  /** Stops the preview. */
  fun reconfigure() {
    previewReady = false
    previewInfo.running = false
    previewInfo.previewing = false
  }

  fun switchCamera() {
    previewInfo.switchFacing()
  }
}

class VideoConfig {
  var width = 640
  var height = 480
  var fps = 30
  var rotation = 0
  var bitrate = 0

  fun configure(
    width: Int, height: Int, fps: Int, bitrate: Int, rotation: Int,
    iFrameInterval: Int, format: Int, profile: Int, level: Int,
  ): Boolean {
    if (width <= 0 || height <= 0 || fps <= 0 || bitrate <= 0 || iFrameInterval < 0) return false
    this.width = width
    this.height = height
    this.fps = fps
    this.bitrate = bitrate
    this.rotation = rotation
    return true
  }
}

class AudioConfig {
  var sampleRate = 0
  var stereo = false
  /** The maximum input size of the audio source. */
  val source = 4096

  fun setup(sampleRate: Int, stereo: Boolean): Boolean {
    if (sampleRate <= 0) return false
    this.sampleRate = sampleRate
    this.stereo = stereo
    return true
  }
}

class AudioEncoderConfig {
  var bitrate = 0
  var sampleRate = 0
  var stereo = false
  var maxInput = 0

  fun prepare(bitrate: Int, sampleRate: Int, stereo: Boolean, maxInput: Int): Boolean {
    if (bitrate <= 0 || sampleRate <= 0 || maxInput <= 0) return false
    this.bitrate = bitrate
    this.sampleRate = sampleRate
    this.stereo = stereo
    this.maxInput = maxInput
    return true
  }
}

class AudioInfo {
  var sampleRate = 44100
  var isStereo = true
}

class StreamClient(val protocol: String) {
  val audioInfo = AudioInfo()

  fun setAudioInfo(sampleRate: Int, stereo: Boolean) {
    audioInfo.sampleRate = sampleRate
    audioInfo.isStereo = stereo
  }
}

/** Recording state: start keeps the path, reset stops. */
class RecordState {
  var path: String? = null
    private set
  var isActive = false
    private set

  fun start(path: String) {
    this.path = path
    isActive = true
  }

  fun reset() {
    isActive = false
  }
}

// Stand-in for the streaming library (RootEncoder, JitPack only): the stream controller
// (GenericStream). Keeps the video/audio settings and the preview state, hands out the project's
// renderer (app.render.CameraRenderer) and streams through StreamConnection.
package stream

import android.content.Context
import android.view.SurfaceView
import app.render.CameraRenderer
import capture.ExternalTextureSource
import listener.CallEventListener
import video.VideoSource

class SettingsDialogBuilder @JvmOverloads constructor(
  val context: Context,
  val listener: CallEventListener? = null,
) {
  val renderer = CameraRenderer(context)
  var source: VideoSource = ExternalTextureSource(context)
  private val connection = StreamConnection(listener)
  val retry = RetryHelper(connection)

  var videoWidth = 0
    private set
  var videoHeight = 0
    private set
  var videoBitrate = 0
    private set
  var rotation = 0
    private set
  var sampleRate = 0
    private set
  var stereo = false
    private set
  var audioBitrate = 0
    private set
  var videoPrepared = false
    private set
  var audioPrepared = false
    private set

  var hasSurface = false
    private set

  /** The preview is running: the name the camera screen reads it by. */
  val running: Boolean
    get() = hasSurface

  val streaming: Boolean
    get() = connection.streaming

  fun prepareVideo(width: Int, height: Int, bitrate: Int, rotation: Int): Boolean {
    require(width > 0 && height > 0) { "Invalid video size ${width}x$height" }
    require(rotation == 0 || rotation == 90 || rotation == 180 || rotation == 270) { "Invalid rotation $rotation" }
    if (bitrate <= 0) return false
    videoWidth = width
    videoHeight = height
    videoBitrate = bitrate
    this.rotation = rotation
    renderer.width = if (rotation == 90 || rotation == 270) height else width
    renderer.height = if (rotation == 90 || rotation == 270) width else height
    source.configure(width, height, 30)
    videoPrepared = true
    return true
  }

  fun prepareAudio(sampleRate: Int, stereo: Boolean, bitrate: Int): Boolean {
    if (sampleRate <= 0 || bitrate <= 0) return false
    this.sampleRate = sampleRate
    this.stereo = stereo
    audioBitrate = bitrate
    audioPrepared = true
    return true
  }

  fun attachSurface(view: SurfaceView) {
    hasSurface = true
  }

  fun detachSurface() {
    hasSurface = false
  }

  fun start(url: String) {
    connection.start(url)
  }

  fun stop() {
    connection.stop()
  }

  fun reset() {
    stop()
    hasSurface = false
    source.stop()
    videoPrepared = false
    audioPrepared = false
  }
}

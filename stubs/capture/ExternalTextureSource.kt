// Stand-in for the streaming library (RootEncoder, JitPack only) and the camera device: the Camera2
// video source. Keeps its facing and state; no real camera is opened.
package capture

import android.content.Context
import android.graphics.SurfaceTexture
import camera.CameraInfos
import video.VideoSource

class ExternalTextureSource(val context: Context) : VideoSource() {
  /** 1 back, 2 front. */
  var mode = 1
  val owner = CameraInfos(context)
  var width = 640
  var height = 480
  var fps = 30

  override fun configure(width: Int, height: Int, fps: Int) {
    this.width = width
    this.height = height
    this.fps = fps
  }

  override fun start(surfaceTexture: SurfaceTexture) {
    this.surfaceTexture = surfaceTexture
    owner.running = true
  }

  override fun stop() {
    owner.running = false
  }

  override fun destroy() {
    stop()
  }

  override fun isCameraBound(): Boolean = owner.running
}

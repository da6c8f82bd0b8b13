// Stand-in for the streaming library (RootEncoder, JitPack only) and the camera device: the Camera1
// video source. Keeps its facing and state; no real camera is opened.
package capture

import android.content.Context
import android.graphics.SurfaceTexture
import camera.CameraInfo
import video.VideoSource

class TextureSource(val context: Context) : VideoSource() {
  /** 1 back, 2 front. */
  var mode = 1
  val owner = CameraInfo()

  override fun configure(width: Int, height: Int, fps: Int) {
    owner.width = width
    owner.height = height
    owner.fps = fps
  }

  override fun start(surfaceTexture: SurfaceTexture) {
    this.surfaceTexture = surfaceTexture
    owner.surface = surfaceTexture
    owner.configure(CameraInfo.findCamera(if (mode == 2) CameraInfo.FRONT else CameraInfo.BACK), owner.width, owner.height, owner.fps)
  }

  override fun stop() {
    owner.running = false
    owner.previewing = false
  }

  override fun destroy() {
    stop()
  }

  override fun isCameraBound(): Boolean = owner.running
}

// Stand-in for the streaming library (RootEncoder, JitPack only) and the camera device: a Camera1
// camera manager that keeps its settings and state; no real camera is opened.
package camera

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.Size

class CameraInfo {
  var surface: SurfaceTexture? = null
  var running = false
  var id = 0
  var previewing = false
  var width = 640
  var height = 480
  var fps = 30
  var rotation = 0
  var listener: Any? = null
  var context: Context? = null
  var selectedCamera = 0
  var backSizes: List<Size>? = null
  var frontSizes: List<Size>? = null

  fun getPreviewSizes(): List<Size> = listOf(Size(1920, 1080), Size(1280, 720), Size(640, 480), Size(320, 240))

  fun configure(id: Int, width: Int, height: Int, fps: Int) {
    this.id = id
    this.width = width
    this.height = height
    this.fps = fps
    previewing = true
    running = true
  }

  /** Flips the facing between back (0) and front (1). */
  fun switchFacing() {
    id = if (id == BACK) FRONT else BACK
    selectedCamera = id
  }

  companion object {
    const val BACK = 0
    const val FRONT = 1

    /** The camera id for a facing: 0 back, 1 front. */
    @JvmStatic
    fun findCamera(facing: Int): Int = if (facing == FRONT) FRONT else BACK
  }
}

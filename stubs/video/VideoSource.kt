// Stand-in for the streaming library (RootEncoder, JitPack only): the base of its video sources.
package video

import android.graphics.SurfaceTexture

abstract class VideoSource {
  var surfaceTexture: SurfaceTexture? = null

  abstract fun configure(width: Int, height: Int, fps: Int)
  abstract fun start(surfaceTexture: SurfaceTexture)
  abstract fun stop()
  abstract fun destroy()
  abstract fun isCameraBound(): Boolean
}

// Stand-in for the streaming library (RootEncoder, JitPack only): its viewport and matrix helper.
package gl

import android.opengl.GLES20
import android.opengl.Matrix
import scale.ScaleMode

object SizeCalculator {
  /** Sets [mvp] to a rotation by [rotation] degrees with the given flips. */
  @JvmStatic
  fun processMatrix(rotation: Int, flipHorizontal: Boolean, flipVertical: Boolean, mvp: FloatArray) {
    Matrix.setIdentityM(mvp, 0)
    Matrix.scaleM(mvp, 0, if (flipHorizontal) -1f else 1f, if (flipVertical) -1f else 1f, 1f)
    Matrix.rotateM(mvp, 0, rotation.toFloat(), 0f, 0f, -1f)
  }

  /** Sets the GL viewport for a [streamWidth] x [streamHeight] picture on a [width] x [height] surface. */
  @JvmStatic
  fun calculateViewPort(mode: ScaleMode, width: Int, height: Int, streamWidth: Int, streamHeight: Int) {
    if (mode == ScaleMode.Fill || mode == ScaleMode.NONE || streamWidth == 0 || streamHeight == 0) {
      GLES20.glViewport(0, 0, width, height)
      return
    }
    val scale = minOf(width.toFloat() / streamWidth, height.toFloat() / streamHeight)
    val w = (streamWidth * scale).toInt()
    val h = (streamHeight * scale).toInt()
    GLES20.glViewport((width - w) / 2, (height - h) / 2, w, h)
  }
}

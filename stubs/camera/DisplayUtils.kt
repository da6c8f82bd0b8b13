// Stand-in for the streaming library (RootEncoder, JitPack only): its display-rotation helper.
package camera

import android.content.Context
import android.view.Surface
import android.view.WindowManager

object DisplayUtils {
  /** The display rotation in degrees: 0, 90, 180 or 270. */
  @JvmStatic
  fun getRotation(context: Context): Int {
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    return when (wm.defaultDisplay.rotation) {
      Surface.ROTATION_90 -> 90
      Surface.ROTATION_180 -> 180
      Surface.ROTATION_270 -> 270
      else -> 0
    }
  }
}

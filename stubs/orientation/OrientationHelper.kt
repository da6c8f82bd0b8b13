// Stand-in for the streaming library (RootEncoder, JitPack only): its sensor rotation manager.
// Reports the device rotation (0/90/180/270) and whether it is portrait when it changes.
package orientation

import android.content.Context
import android.view.OrientationEventListener

class OrientationHelper(context: Context, private val listener: Listener) {
  fun interface Listener {
    fun onRotationChanged(rotation: Int, isPortrait: Boolean)
  }

  var lastOrientation = -1

  val sensor: OrientationEventListener = object : OrientationEventListener(context) {
    override fun onOrientationChanged(orientation: Int) {
      if (orientation == ORIENTATION_UNKNOWN) return
      val rotation = when {
        orientation >= 315 || orientation < 45 -> 0
        orientation < 135 -> 90
        orientation < 225 -> 180
        else -> 270
      }
      if (rotation != lastOrientation) {
        lastOrientation = rotation
        listener.onRotationChanged(rotation, rotation == 0 || rotation == 180)
      }
    }
  }
}

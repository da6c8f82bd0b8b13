// Stand-in for the streaming library (RootEncoder, JitPack only) and the camera device: a Camera2
// camera manager; lists one stand-in camera per facing.
package camera

import android.content.Context

class CameraInfos(val context: Context) {
  var running = false

  /** Camera ids for a lens facing: 1 back, 2 front. */
  fun cameras(facing: Int): Array<String> = when (facing) {
    1 -> arrayOf("0")
    2 -> arrayOf("1")
    else -> emptyArray()
  }
}

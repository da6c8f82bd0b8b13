// Stand-in for the streaming library (RootEncoder, JitPack only): the state of its bitmap video
// source (BitmapSource) that ui.FrameRenderLoop draws with. Only the members that loop reads.
package ui

import android.graphics.Paint
import android.view.Surface

class PreviewSession {
  var running = false
  var surface: Surface? = null
  val paint: Paint? = Paint()
  var fps = 30
}

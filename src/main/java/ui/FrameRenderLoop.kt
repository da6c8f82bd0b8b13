package ui

import android.graphics.Bitmap
import kotlinx.coroutines.delay

class FrameRenderLoop(val session: PreviewSession, val frame: Bitmap) {

    /**
     * Draws the same bitmap at the top-left corner once per frame period, for as long as the
     * session runs.
     */
    suspend fun run() {
        while (session.running) {
            try {
                val surface = session.surface
                val canvas = surface?.lockCanvas(null)
                canvas?.drawBitmap(frame, 0f, 0f, session.paint)
                session.surface?.unlockCanvasAndPost(canvas)
            } catch (e: Exception) {
                // errors are ignored; the loop runs until the session stops
            }
            // Frame period in whole milliseconds, for example 30 fps gives 1000 / 30 = 33 ms.
            // Outside the try, so a failed frame still waits and cancelling the coroutine ends the loop.
            delay(1000L / session.fps)
        }
    }
}

/*
 * Runs one of several actions on a single target object, picked by an integer code. The actions
 * are closing a connection session, invoking a callback, running a polling, audio-read or
 * surface-drawing loop, releasing a recorder, or forwarding a camera or back-callback
 * notification. The loop branches run on the calling thread until the target's running flag is
 * false, so for them run() returns only after another thread clears that flag.
 */
package app.tasks

import app.media.PollingLoop
import app.audio.AudioCapture
import app.recorder.Recorder
import app.media.AudioFrame
import callback.CodeBlock
import app.effect.DispatchRunnable
import app.effect.SurfaceTextureRenderer

import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.PorterDuff
import android.os.Build

import androidx.camera.core.impl.CameraStateRegistry

import com.google.android.material.motion.MaterialBackOrchestrator

import java.io.IOException

/** Runs one of several deferred actions on [t], chosen by [id]. */
class TaskRunner(val t: Any, val id: Int) : java.lang.Runnable {
  override fun run(): Unit {
    
        // id picks the branch, and t must be of the type that branch casts to, or the cast throws
        // ClassCastException. Other ids do nothing.
        when (id) {
            0 -> {
              with(t as Connection) {
                val last = lastActivity
                // An IOException from send is dropped. The finally block still zeroes lastActivity
                // and clears sessionId, so the connection ends up marked closed either way. A
                // session "ab" sends to "close/ab".
                try {
                  val path = "close/$sessionId"
                  send(channel, path, byteArrayOf(0))
                } catch (ignored: IOException) {
                } finally {
                  last.set(0L)
                  sessionId = ""
                }
              }
            }

            1 -> (t as CodeBlock).invoke()

            2 -> {
              with(t as PollingLoop) {
                // An IllegalStateException from poll does not end the loop; recover is called only
                // when recoverOnError is set.
                while (running) {
                  try {
                    poll()
                  } catch (ignored: IllegalStateException) {
                    if (recoverOnError) {
                      recover()
                    }
                  }
                }
              }
            }

            3 -> {
              with(t as AudioCapture) {
                while (running) {
                  // Timestamp in microseconds from the monotonic nanoTime clock, taken before the
                  // read blocks.
                  val now = System.nanoTime() / 1000L
                  val read = audioRecord.read(buffer, 0, buffer.size)
                  // A negative read result yields no frame, while a read of zero still produces a
                  // frame of length 0.
                  val frame = if (read < 0) null else AudioFrame(buffer, read, now)
                  frame?.let { listener.onFrame(it) }
                }
              }
            }

            4 -> with(t as Recorder) {
              // Failures while releasing are swallowed so this task never throws.
              try {
                release()
              } catch (ignored: IllegalStateException) {
              } catch (ignored: NullPointerException) {
              }
            }

            5 -> {
              with(t as SurfaceTextureRenderer) {
                var canvas: Canvas
                while (running) {
                  val state = frameState
                  // State 1 or 2 means surfaceA or surfaceB is waiting to be drawn. After posting,
                  // the state becomes 3 or 4, and the loop sleeps 10 ms per pass until another
                  // thread sets 1 or 2 again.
                  val busy = state == 1 || state == 2
                  if (busy) {
                    try {
                      // A hardware canvas is used only from API 23 and when ownsTextures;
                      // otherwise a software canvas locks the whole surface.
                      canvas = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ownsTextures) {
                        (if (state == 1) surfaceA else surfaceB).lockHardwareCanvas()
                      } else {
                        (if (state == 1) surfaceA else surfaceB).lockCanvas(null)
                      }
                    } catch (e: IllegalStateException) {
                      // If locking fails, the loop retries at once with the state unchanged.
                      continue
                    }
                    // Size and position are percentages of the surface; an unset size starts at the view's own size
                    val size = texCoords.size
                    if (size.x == 0.0f && size.y == 0.0f) {
                      size.x = texCoords.view.width * 100.0f / surfaceWidth
                      texCoords.size.y = texCoords.view.height * 100.0f / surfaceHeight
                    }
                    // With a 1000x500 surface and position (10, 20), the offset is (100, 100)
                    // pixels.
                    val offset = PointF(surfaceWidth * texCoords.position.x / 100.0f, surfaceHeight * texCoords.position.y / 100.0f)
                    val baseWidth = texCoords.view.width * 100.0f / surfaceWidth
                    val baseHeight = texCoords.view.height * 100.0f / surfaceHeight
                    // A view 200 wide on a 1000 surface gives a base of 20%, so a size.x of 40
                    // scales by 2.
                    val scale = PointF(texCoords.size.x / baseWidth, texCoords.size.y / baseHeight)
                    val pivot = texCoords.pivot
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR)
                    canvas.translate(offset.x, offset.y)
                    canvas.scale(scale.x, scale.y)
                    canvas.rotate(0f, pivot.x, pivot.y)
                    try {
                      view.draw(canvas)
                      if (state == 1) {
                        surfaceA.unlockCanvasAndPost(canvas)
                        frameState = 3
                      } else {
                        surfaceB.unlockCanvasAndPost(canvas)
                        frameState = 4
                      }
                    } catch (e: Exception) {
                      // If drawing or posting throws, the canvas and state go to the main handler,
                      // and frameState is left unchanged here.
                      mainHandler.post(DispatchRunnable(this, canvas, state))
                    }
                  } else {
                    try {
                      Thread.sleep(10L)
                    } catch (e: InterruptedException) {
                    }
                  }
                }
              }
            }

            8 -> (t as CameraStateRegistry.OnOpenAvailableListener).onOpenAvailable()

            9 -> (t as CameraStateRegistry.OnConfigureAvailableListener).onConfigureAvailable()

            23 -> {
              with(t as MaterialBackOrchestrator) {
                startListeningForBackCallbacksWithPriorityOverlay()
              }
            }
        }
  }

}

/*
 * Runs one lifecycle step of a CameraRenderer, chosen by kind: release the crop or screen output,
 * post a timer redraw, full setup, or full teardown.
 */
package app.render

/** Setup, teardown and per-tick actions of a CameraRenderer, selected by [kind]. */
class LifecycleAction(
	val owner: CameraRenderer,
	val kind: Int,
) : () -> Unit {
	override fun invoke() {
		when (kind) {
			0 -> owner.cropEgl.release()
			1 -> owner.screenEgl.release()
			2 -> owner.executor?.execute(ToggleRunnable(owner, 1))
			3 -> {
				val o = owner
				o.mainEgl.release()
				// mainEgl must be rebuilt and current before initGl, and cameraEgl comes after it
				// because it shares mainEgl's context.
				o.mainEgl.eglSetup(2, 2, null, null)
				o.mainEgl.makeCurrent()
				val w = o.width
				val h = o.height
				o.renderer.initGl(w, h, w, h, o.context)
				o.cameraEgl.release()
				o.cameraEgl.eglSetup(o.width, o.height, null, o.mainEgl.eglContext)
				// running is set before the listener is registered, so the first frames are not
				// dropped.
				o.running.set(true)
				o.renderer.getSurfaceTexture().setOnFrameAvailableListener(o)
				o.screenDrawer.start(LifecycleAction(o, 2))
				if (o.orientationEnabled) {
					val helper = o.orientationHelper
					if (helper.sensor.canDetectOrientation()) {
						helper.lastOrientation = -1
						helper.sensor.enable()
					}
				}
			}
			else -> {
				val o = owner
				// The frame loop is stopped before the EGL cores are released.
				o.screenDrawer.started = false
				o.screenDrawer.job?.cancel(null)
				o.screenDrawer.running = false
				val helper = o.orientationHelper
				helper.sensor.disable()
				helper.lastOrientation = -1
				o.cameraEgl.release()
				o.screenEgl.release()
				o.mainEgl.release()
				o.renderer.release()
				o.executor?.shutdownNow()
				o.executor = null
			}
		}
	}
}

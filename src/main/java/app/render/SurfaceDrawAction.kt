package app.render

import android.view.Surface

/** Recreates the screen output (kind 0) or the crop output (other kinds) on [surface], sharing the main EGL context. */
class SurfaceDrawAction(
	val owner: CameraRenderer,
	val surface: Surface,
	val kind: Int,
) : () -> Unit {
	override fun invoke() {
		when (kind) {
			// The new surface shares mainEgl's context, so nothing happens until that context is
			// ready. Release drops the previous surface first.
			0 -> if (owner.mainEgl.ready.get()) {
				owner.screenEgl.release()
				owner.screenEgl.eglSetup(2, 2, surface, owner.mainEgl.eglContext)
			}
			else -> if (owner.mainEgl.ready.get()) {
				owner.cropEgl.release()
				owner.cropEgl.eglSetup(2, 2, surface, owner.mainEgl.eglContext)
			}
		}
	}
}

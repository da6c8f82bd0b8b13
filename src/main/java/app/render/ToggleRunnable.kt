package app.render

/** Runnable that calls drawFrame on [owner] with false for flag 0 and true for any other flag. */
class ToggleRunnable(val owner: CameraRenderer, val flag: Int) : Runnable {
	override fun run() {
		when (flag) {
			// Flag 0 sets screenDrawer.running, so the frame loop skips its next call.
			0    -> owner.drawFrame(false)
			else -> owner.drawFrame(true)
		}
	}
}

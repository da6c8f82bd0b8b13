package app.render

import kotlinx.coroutines.delay

/** Calls [block] once per interval while [ctrl] is started, skipping one call each time a frame was drawn in between. */
suspend fun runFrameLoop(ctrl: RenderController, block: () -> Unit) {
	while (ctrl.started) {
		// delayMillis is used as a rate: 50 gives a 20 ms wait, and 0 throws ArithmeticException.
		val frameTime = 1000 / ctrl.delayMillis
		delay(frameTime.toLong())
		// A frame drawn since the last tick consumes this tick and clears the flag.
		if (ctrl.running) {
            ctrl.running = false
        } else {
            block()
        }
	}
}

package app.util

import android.os.Handler
import android.os.Looper

/**
 * The app's small shared helpers.
 */
object Helpers {
    /** Runs the action on the main thread, after what is already queued there. */
    fun runAction(action: Runnable) {
        Handler(Looper.getMainLooper()).post(action)
    }
}

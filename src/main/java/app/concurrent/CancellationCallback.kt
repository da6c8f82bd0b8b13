/*
 * Forwards a completion outcome to a CompletableJob, with tag choosing how. Tag 0 cancels the job
 * only when a throwable arrives and ignores normal completion. Tag 1 always completes the job,
 * even when a throwable arrives.
 */
package app.concurrent

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableJob as k0_2

class CancellationCallback(val continuation: k0_2, val tag: Int) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        when (tag) {
            0 -> {
                if (e != null) {
                    // The new exception carries only the message, so the original throwable is not
                    // attached as a cause.
                    val b = CancellationException(e.message)
                    continuation.cancel(b)
                }
            }

            1 -> continuation.complete()

            else -> {
                // A failure cancels with "Engine failed" and keeps the cause. Normal completion
                // calls complete.
                if (e != null) {
                    continuation.cancel(kotlinx.coroutines.CancellationException("Engine failed", e))
                } else {
                    continuation.complete()
                }
            }
        }
    }
}

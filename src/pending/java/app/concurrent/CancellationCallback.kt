package app.concurrent

import java.util.concurrent.CancellationException
import z2.C_2
import z2.k0_2

class CancellationCallback(val continuation: k0_2, val tag: Int) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        when (tag) {
            0 -> {
                // A null cause means normal completion, and tag 0 then does nothing.
                if (e != null) {
                    val b = CancellationException(e.message)
                    continuation.C(b)
                }
            }

            1 -> continuation.e0()

            else -> {
                // A failure cancels with "Engine failed" and keeps the cause. Normal completion
                // calls e0.
                if (e != null) {
                    continuation.cancel(C_2.a("Engine failed", e))
                } else {
                    continuation.e0()
                }
            }
        }
    }
}

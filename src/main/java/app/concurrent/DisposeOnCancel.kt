package app.concurrent

import kotlinx.coroutines.DisposableHandle as O_2

/**
 * Disposes the wrapped handle whenever it is invoked with a completion cause.
 */
class DisposeOnCancel(val disposable: O_2, val tag: Int) : (Throwable?) -> Unit {
    /**
     * The cause is ignored, so a null cause still disposes.
     */
    override fun invoke(e: Throwable?) {
        when (tag) {
            0 -> disposable.dispose()
            else -> disposable.dispose()
        }
    }
}

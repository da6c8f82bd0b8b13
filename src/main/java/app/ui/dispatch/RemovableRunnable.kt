package app.ui.dispatch

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * A Runnable posted to a handler for its owner, which DispatchLambda kind 0 removes from the
 * handler again. When the owner is a waiting continuation, running it resumes that continuation.
 */
class RemovableRunnable(val owner: Any) : Runnable {
  override fun run() {
    @Suppress("UNCHECKED_CAST")
    (owner as? Continuation<Unit>)?.resume(Unit)
  }
}

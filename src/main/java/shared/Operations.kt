package shared

import kotlin.coroutines.Continuation

/** The suspend operation LoginContinuation (app/download/SendContinuation.kt) re-enters; nothing else calls it. */
object Operations {
    @JvmStatic
    fun perform(a: Any?, b: Any?, c: Any?, d: Any?, continuation: Continuation<Any?>): Any? =
        throw UnsupportedOperationException("the operation behind LoginContinuation is not in the tree")
}

/*
 * Holds the state of a suspended call to Operations.perform: each field keeps a value across a
 * suspension point. The file-level suppressions let the class extend the library-internal
 * ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.download

import http.Location
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import shared.Operations
import status.StatusTracker

@Suppress("EXPOSED_SUPER_CLASS")
class LoginContinuation(completion: Continuation<Any?>): ContinuationImpl(completion) {
    var stateBits: Int = 0
    var owner: Operations? = null

    var dataRef: Location? = null
    var text: String? = null

    var requestBuilder: RequestPlan? = null

    var progress: StatusTracker? = null
    var progressFlag: kotlin.jvm.internal.Ref.ObjectRef<*>? = null
    var progressAlt: kotlin.jvm.internal.Ref.ObjectRef<*>? = null
    var progressRef: kotlin.jvm.internal.Ref.ObjectRef<*>? = null
    var result: Any? = null

    // Stores the result and marks the state as resumed before re-entering the suspend function.
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // OR with Integer.MIN_VALUE sets only the sign bit and leaves the lower bits as they were.
        this.stateBits = this.stateBits or Integer.MIN_VALUE
        // perform runs again with this object as its continuation.
        return Operations.perform(
            null,
            null,
            null,
            null,
            this
        )
    }
}

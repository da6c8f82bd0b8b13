/*
 * A coroutine context element that carries another CoroutineContext under its own companion key,
 * so it can be added to a context and read back with context[CallContextElement]. Because it is a
 * single element, fold calls operation exactly once, passing this element.
 */
package app.concurrent

import kotlin.coroutines.CoroutineContext

class CallContextElement(val callContext: CoroutineContext) : CoroutineContext.Element {
    override val key: CoroutineContext.Key<*> get() = Companion

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext =
        super.minusKey(key)

    override fun plus(context: CoroutineContext): CoroutineContext =
        super.plus(context)

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? =
        super.get(key)

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(initial, this)

    companion object : CoroutineContext.Key<CallContextElement>
}

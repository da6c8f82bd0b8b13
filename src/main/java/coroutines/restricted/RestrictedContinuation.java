/*
 * A continuation base that requires an empty coroutine context. Its constructor rejects any
 * completion that carries another context, and getContext always answers EmptyCoroutineContext.
 */
package coroutines.restricted;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;

public abstract class RestrictedContinuation extends BaseContinuationImpl {
   public RestrictedContinuation(Continuation completion) {
      super(completion);
      // A null completion passes. Only a non-null completion whose context is not the empty
      // singleton fails, with IllegalArgumentException.
      if (completion != null && completion.getContext() != EmptyCoroutineContext.INSTANCE) {
         throw new IllegalArgumentException(("Coroutines with restricted suspension must have EmptyCoroutineContext"));
      }
   }

   @Override
   public CoroutineContext getContext() {
      return EmptyCoroutineContext.INSTANCE;
   }
}

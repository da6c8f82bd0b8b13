package app.render;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

/**
 * Manages the background render loop coroutine.
 *
 * <p>{@link #start} launches the loop with a caller-supplied action.
 */
public final class RenderController {

  public long delayMillis = 5;

  /** When false, {@link #start} does nothing. */
  public boolean enabled;

  public volatile boolean running;

  /** True once the render loop has been started. */
  public volatile boolean started;

  public Job job;

  /**
   * Launches the render loop coroutine in a new scope, unless rendering is
   * disabled.
   *
   * @param action the action handed to the render loop
   */
  public void start(Function0<?> action) {
    // Returns before touching started or job, so a disabled controller leaves both as they were.
    if (!enabled) {
      return;
    }
    started = true;
    final CoroutineScope ctx = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
    job = BuildersKt.launch(ctx, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
        (scope, continuation) -> FrameLoopCoroutineKt.runFrameLoop(this, (Function0<Unit>) action, continuation));
  }
}

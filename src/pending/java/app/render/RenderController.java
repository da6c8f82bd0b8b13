package app.render;

import z2.C_2;
import z2.M_2;
import z2.z0_2;

import E2.e_2;

import o2.a_2;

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

  public z0_2 job;

  /**
   * Launches the render loop coroutine in a new scope, unless rendering is
   * disabled.
   *
   * @param action the action handed to the render loop
   */
  public void start(a_2 action) {
    // Returns before touching started or job, so a disabled controller leaves both as they were.
    if (!enabled) {
      return;
    }
    started = true;
    final e_2 ctx = C_2.b(M_2.c);
    job = C_2.w(3, null, new FrameLoopCoroutine(this, action, null), ctx);
  }
}

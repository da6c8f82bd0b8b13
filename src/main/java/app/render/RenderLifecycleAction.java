package app.render;

import android.opengl.EGLContext;
import android.view.Surface;

import com.evlevel.library.view.OpenGlView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import media.sample.EglCore;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.Job;

/**
 * Render lifecycle action.
 *
 * <p>Mode 0: cleanup — stops the render controller, releases the EGL surfaces
 * and the render manager, and shuts down the given executor.
 * Any other mode: if the display surface is ready, recreates the encoder
 * surface on the given {@link Surface} and the offscreen surface on top of it.
 */
public final class RenderLifecycleAction implements Function0<Object> {

  public final OpenGlView view;
  public final Object arg;
  public final int mode;

  public RenderLifecycleAction(final OpenGlView view, final Object arg, final int mode) {
    this.view = view;
    this.arg = arg;
    this.mode = mode;
  }

  @Override
  public Object invoke() {
    switch (mode) {
      case 0: {
        final OpenGlView v = view;
        final RenderController rc = v.renderController;
        rc.started = false;
        // job stays null if start was never called or returned early while disabled.
        final Job j = rc.job;
        if (j != null) {
          j.cancel(null);
        }
        rc.running = false;
        // The offscreen and encoder surfaces are released first; each was set up to share another
        // surface's context.
        v.offscreenSurface.release();
        v.encoderSurface.release();
        v.displaySurface.release();
        v.renderManager.release();
        // In this mode arg must be an ExecutorService, or a ClassCastException is thrown.
        // shutdownNow interrupts running tasks.
        final ExecutorService renderLoop = (ExecutorService) arg;
        renderLoop.shutdownNow();
        v.renderExecutor = null;
        return null;
      }

      default: {
        final OpenGlView v = view;
        final EglCore oldMainEgl = v.displaySurface;
        // Nothing is recreated until the display surface reports ready; otherwise this mode does
        // nothing.
        if (((AtomicBoolean) oldMainEgl.ready).get()) {
          final EglCore mainDiff = v.offscreenSurface;
          mainDiff.release();
          final EglCore bgDiff = v.encoderSurface;
          bgDiff.release();
          // Order matters: the encoder shares the display context, then offscreen shares the
          // encoder's. arg must be a Surface.
          bgDiff.eglSetup(2, 2, (Surface) arg,
                  (EGLContext) oldMainEgl.eglContext);
          mainDiff.eglSetup(v.frameWidth, v.frameHeight,
                  null,
                  (EGLContext) bgDiff.eglContext);
        }
        return null;
      }
    }
  }
}

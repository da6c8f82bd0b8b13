package app.render;

import android.opengl.EGLContext;

import com.evlevel.library.view.OpenGlView;

import java.util.concurrent.Executor;

import media.sample.EglCore;

import kotlin.jvm.functions.Function0;

/**
 * Surface setup action.
 *
 * <p>Mode 0: recreates the offscreen surface, sharing the display surface's context.
 * Mode 1: sets up the display surface on the view's holder surface, initializes
 * the render manager and the offscreen surface, registers the view as frame
 * listener and starts the render loop.
 * Any other mode: posts a frame draw to the render executor, if there is one.
 */
public final class SurfaceSetupAction implements Function0<Object> {

  public final OpenGlView view;
  public final int mode;

  public SurfaceSetupAction(final OpenGlView view, final int mode) {
    this.view = view;
    this.mode = mode;
  }

  @Override
  public Object invoke() {
    switch (mode) {
      case 0: {
        final OpenGlView v = view;
        final EglCore engine = v.offscreenSurface;
        engine.release();
        // The encoder surface is released too but is not recreated in this mode.
        v.encoderSurface.release();
        engine.eglSetup(v.frameWidth, v.frameHeight, null,
                (EGLContext) v.displaySurface.eglContext);
        return null;
      }

      case 1: {
        final OpenGlView v = view;
        final EglCore engine = v.displaySurface;
        engine.release();
        // Display surface gets its own context on the holder surface; offscreen later shares it,
        // so it comes first.
        engine.eglSetup(
                2, 2, v.getHolder().getSurface(), null);
        // Made current before initGl so the GL setup runs against the display context.
        engine.makeCurrent();
        v.renderManager.initGl(v.frameWidth,
                v.frameHeight, v.frameWidth, v.frameHeight, v.getContext());
        v.offscreenSurface.release();
        v.offscreenSurface.eglSetup(
                v.frameWidth, v.frameHeight,
                null,
                (EGLContext) engine.eglContext);
        // Set only after all three surfaces and the render manager are set up.
        v.initialized.set(true);
        v.renderManager.getSurfaceTexture().setOnFrameAvailableListener(v);
        // The loop gets mode 2, which posts drawFrame(true) tasks to renderExecutor.
        final SurfaceSetupAction restoreAction = new SurfaceSetupAction(v, 2);
        v.renderController.start(restoreAction);
        return null;
      }

      default: {
        final OpenGlView v = view;
        final Executor s = v.renderExecutor;
        // renderExecutor is null after cleanup, so draw requests made then are dropped.
        if (s != null) {
          s.execute(new ViewToggleTask(v, 1));
        }
        return null;
      }
    }
  }
}

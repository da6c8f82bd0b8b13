package app.render;

import com.evlevel.library.view.OpenGlView;

/**
 * Runs {@link OpenGlView#drawFrame(boolean)} with {@code false} in mode 0 and
 * with {@code true} in any other mode.
 */
public final class ViewToggleTask implements Runnable {

  public final OpenGlView view;
  public final int mode;

  public ViewToggleTask(final OpenGlView view, final int mode) {
    this.view = view;
    this.mode = mode;
  }

  @Override
  public void run() {
    switch (mode) {
      case 0:
        view.drawFrame(false);
        break;
      // Any mode other than 0, including negative values, draws with true.
      default:
        view.drawFrame(true);
        break;
    }
  }
}

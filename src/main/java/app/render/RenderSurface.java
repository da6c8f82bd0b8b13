package app.render;

import android.view.Surface;

/**
 * Abstraction over a renderable surface.
 */
public interface RenderSurface {
  Surface getSurface();
  /**
   * Takes the rotation as an int; the values accepted are up to implementations.
   */
  void setRotation(int rotation);
}

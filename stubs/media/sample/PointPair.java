// Stand-in for the streaming library (RootEncoder, JitPack only): the placement of an overlaid view
// (AndroidViewSprite): size and position in percent of the surface, and the rotation pivot.
package media.sample;

import android.graphics.PointF;

public final class PointPair {
    public PointF size = new PointF();
    public PointF position = new PointF();
    public PointF pivot = new PointF();

    public PointPair(int kind) {
    }
}

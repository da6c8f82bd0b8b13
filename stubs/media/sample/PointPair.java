// Stand-in for the streaming library (RootEncoder, JitPack only): the placement of an overlaid view
// (AndroidViewSprite): the view drawn, its size and position in percent of the surface, and the
// rotation pivot.
package media.sample;

import android.graphics.PointF;
import android.view.View;

public final class PointPair {
    public View view;
    public PointF size = new PointF();
    public PointF position = new PointF();
    public PointF pivot = new PointF();

    public PointPair(int kind) {
    }
}

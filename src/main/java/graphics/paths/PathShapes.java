/*
 * Static helpers that append fixed series of Compose PathBuilder commands, so vector path code can
 * emit several segments in one call. The commands are horizontal, vertical and free lines, moves
 * and closes. Each is either an offset from the current pen point (the Relative calls) or an
 * absolute position. Helpers that take a builder extend it in place without moving the pen first,
 * so the builder must already have a current point. The start helpers create a builder, move to
 * (sx, sy), add their segments and return the still-open builder. Every helper that returns a List
 * closes the path and returns all nodes the builder holds so far.
 */
package graphics.paths;

import androidx.compose.ui.graphics.vector.PathBuilder;

import java.util.List;

public abstract class PathShapes {
    /**
     * Example: from a pen at (10, 10), dx = 5, dy = 3, dx2 = -5 and y2 = 10 visit (15, 10), (15,
     * 13), (10, 13) and back to (10, 10). The last step is absolute, so it lands on row y2
     * wherever the earlier steps led.
     */
    public static void hRelVRelHRelVAbs(PathBuilder p, float dx, float dy, float dx2, float y2) {
        p.horizontalLineToRelative(dx);
        p.verticalLineToRelative(dy);
        p.horizontalLineToRelative(dx2);
        p.verticalLineTo(y2);
    }

    /**
     * close ends the current subpath with a line back to its start. moveTo then opens a new
     * subpath at (moveX, moveY), so the final vertical line belongs to the new subpath.
     */
    public static void hAbsCloseMoveVAbs(PathBuilder p, float x1, float moveX, float moveY, float y2) {
        p.horizontalLineTo(x1);
        p.close();
        p.moveTo(moveX, moveY);
        p.verticalLineTo(y2);
    }

    /**
     * Every step is absolute, so the corners are (x1, current y), (x1, y1), (x2, y1) and (x2, y2),
     * whatever came before.
     */
    public static void hVAbsAlternating(PathBuilder p, float x1, float y1, float x2, float y2) {
        p.horizontalLineTo(x1);
        p.verticalLineTo(y1);
        p.horizontalLineTo(x2);
        p.verticalLineTo(y2);
    }

    public static void hRelVRelHAbsVRel(PathBuilder p, float dx, float dy, float x, float dy2) {
        p.horizontalLineToRelative(dx);
        p.verticalLineToRelative(dy);
        p.horizontalLineTo(x);
        p.verticalLineToRelative(dy2);
    }

    /**
     * The returned builder is not closed; further commands, a close and getNodes are left to the
     * caller.
     */
    public static PathBuilder startHVAbs(float sx, float sy, float x, float y) {
        PathBuilder p = new PathBuilder();
        p.moveTo(sx, sy);
        p.horizontalLineTo(x);
        p.verticalLineTo(y);
        return p;
    }

    public static PathBuilder startVHRelV(float sx, float sy, float y, float dx, float y2) {
        PathBuilder p = new PathBuilder();
        p.moveTo(sx, sy);
        p.verticalLineTo(y);
        p.horizontalLineToRelative(dx);
        p.verticalLineTo(y2);
        return p;
    }

    /**
     * The first two sides are relative and the third goes to absolute column x; close draws the
     * fourth side back to (sx, sy). Example: sx = 0, sy = 0, dx = 4, dy = 4, x = 0 gives the
     * square (0, 0), (4, 0), (4, 4), (0, 4).
     */
    public static List closedRelSquare(float sx, float sy, float dx, float dy, float x) {
        PathBuilder p = new PathBuilder();
        p.moveTo(sx, sy);
        p.horizontalLineToRelative(dx);
        p.verticalLineToRelative(dy);
        p.horizontalLineTo(x);
        p.close();
        return p.getNodes();
    }

    public static List vRelHAbsClose(PathBuilder p, float dy, float x) {
        p.verticalLineToRelative(dy);
        p.horizontalLineTo(x);
        p.close();
        return p.getNodes();
    }

    /**
     * The free line is measured from the point after the horizontal step, so the offsets add up:
     * from (0, 0), dx = 3 then dx2 = 2, dy2 = 5 end at (5, 5).
     */
    public static List hRelLineRelClose(PathBuilder p, float dx, float dx2, float dy2) {
        p.horizontalLineToRelative(dx);
        p.lineToRelative(dx2, dy2);
        p.close();
        return p.getNodes();
    }

    public static List hAbsVRelHRelVAbsClose(PathBuilder p, float x, float dy, float dx, float y) {
        p.horizontalLineTo(x);
        p.verticalLineToRelative(dy);
        p.horizontalLineToRelative(dx);
        p.verticalLineTo(y);
        p.close();
        return p.getNodes();
    }

    public static void vRelHAbsVRel(PathBuilder p, float dy, float x, float dy2) {
        p.verticalLineToRelative(dy);
        p.horizontalLineTo(x);
        p.verticalLineToRelative(dy2);
    }

    /**
     * Adds a close but returns nothing, so the nodes have to be read from the builder afterwards.
     */
    public static void lineRelVAbsHAbsClose(PathBuilder p, float dx, float dy2, float y, float x) {
        p.lineToRelative(dx, dy2);
        p.verticalLineTo(y);
        p.horizontalLineTo(x);
        p.close();
    }

    public static PathBuilder startHAbsLine(float sx, float sy, float x, float x2, float y2) {
        PathBuilder p = new PathBuilder();
        p.moveTo(sx, sy);
        p.horizontalLineTo(x);
        p.lineTo(x2, y2);
        return p;
    }

    /**
     * The free line ends at the absolute point (x2, y2), and close then joins that point to the
     * subpath's start.
     */
    public static List vRelHRelLineClose(PathBuilder p, float dy, float dx, float x2, float y2) {
        p.verticalLineToRelative(dy);
        p.horizontalLineToRelative(dx);
        p.lineTo(x2, y2);
        p.close();
        return p.getNodes();
    }

    public static void lineRelHRelClose(PathBuilder p, float dx, float dy2, float dx2) {
        p.lineToRelative(dx, dy2);
        p.horizontalLineToRelative(dx2);
        p.close();
    }

    public static void vAbsHRelVAbsHAbs(PathBuilder p, float y, float dx, float y2, float x2) {
        p.verticalLineTo(y);
        p.horizontalLineToRelative(dx);
        p.verticalLineTo(y2);
        p.horizontalLineTo(x2);
    }

    /**
     * close comes first, so the earlier segments finish their own subpath before the pen jumps to
     * (sx, sy).
     */
    public static void closeMoveVRelHAbs(PathBuilder p, float sx, float sy, float dy, float x) {
        p.close();
        p.moveTo(sx, sy);
        p.verticalLineToRelative(dy);
        p.horizontalLineTo(x);
    }

    public static void vRelHAbsVRelHRel(PathBuilder p, float dy, float x, float dy2, float dx) {
        p.verticalLineToRelative(dy);
        p.horizontalLineTo(x);
        p.verticalLineToRelative(dy2);
        p.horizontalLineToRelative(dx);
    }

    public static PathBuilder startHRelVAbsHAbs(float sx, float sy, float dx, float y, float x2) {
        PathBuilder p = new PathBuilder();
        p.moveTo(sx, sy);
        p.horizontalLineToRelative(dx);
        p.verticalLineTo(y);
        p.horizontalLineTo(x2);
        return p;
    }

    /**
     * Same commands as hRelVRelHRelVRelClosed, but this variant also returns the builder's node
     * list.
     */
    public static List hRelVRelHRelVRelClose(PathBuilder p, float dx, float dy, float dx2, float dy2) {
        p.horizontalLineToRelative(dx);
        p.verticalLineToRelative(dy);
        p.horizontalLineToRelative(dx2);
        p.verticalLineToRelative(dy2);
        p.close();
        return p.getNodes();
    }

    /**
     * The line goes to the absolute point (x, y2) after the relative vertical step.
     */
    public static void vRelLineClose(PathBuilder p, float dy, float x, float y2) {
        p.verticalLineToRelative(dy);
        p.lineTo(x, y2);
        p.close();
    }

    public static void hRelVAbsLineRel(PathBuilder p, float dx, float y, float dx2, float dy2) {
        p.horizontalLineToRelative(dx);
        p.verticalLineTo(y);
        p.lineToRelative(dx2, dy2);
    }

    public static PathBuilder startVRelHRelVRel(float sx, float sy, float dy, float dx, float dy2) {
        PathBuilder p = new PathBuilder();
        p.moveTo(sx, sy);
        p.verticalLineToRelative(dy);
        p.horizontalLineToRelative(dx);
        p.verticalLineToRelative(dy2);
        return p;
    }

    public static void hRelVRelHAbsClose(PathBuilder p, float dx, float dy, float x) {
        p.horizontalLineToRelative(dx);
        p.verticalLineToRelative(dy);
        p.horizontalLineTo(x);
        p.close();
    }

    public static void hRelVRelHRelVRelClosed(PathBuilder p, float dx, float dy, float dx2, float dy2) {
        p.horizontalLineToRelative(dx);
        p.verticalLineToRelative(dy);
        p.horizontalLineToRelative(dx2);
        p.verticalLineToRelative(dy2);
        p.close();
    }

    public static PathBuilder startVAbsHRelVRel(float sx, float sy, float y, float dx, float dy) {
        PathBuilder p = new PathBuilder();
        p.moveTo(sx, sy);
        p.verticalLineTo(y);
        p.horizontalLineToRelative(dx);
        p.verticalLineToRelative(dy);
        return p;
    }

    public static void hRelVAbsHRel(PathBuilder p, float dx, float y, float dx2) {
        p.horizontalLineToRelative(dx);
        p.verticalLineTo(y);
        p.horizontalLineToRelative(dx2);
    }

    public static void hAbsVAbsHRelVRel(PathBuilder p, float x, float y, float dx, float dy) {
        p.horizontalLineTo(x);
        p.verticalLineTo(y);
        p.horizontalLineToRelative(dx);
        p.verticalLineToRelative(dy);
    }

    /**
     * After the vertical move to row y, the free line goes to the absolute point (x2, y2).
     */
    public static PathBuilder startVAbsLine(float sx, float sy, float y, float x2, float y2) {
        PathBuilder p = new PathBuilder();
        p.moveTo(sx, sy);
        p.verticalLineTo(y);
        p.lineTo(x2, y2);
        return p;
    }

    public static void hAbsVRelHRelVAbs(PathBuilder p, float x, float dy, float dx, float y) {
        p.horizontalLineTo(x);
        p.verticalLineToRelative(dy);
        p.horizontalLineToRelative(dx);
        p.verticalLineTo(y);
    }
}

/*
 * Static helpers that append fixed sequences of Compose PathBuilder commands. Methods taking a
 * PathBuilder append in place, so their relative moves start from the current point left by the
 * caller's earlier commands. The create methods instead start a new builder with moveTo and return
 * it for further chaining. Methods that end in close draw back to the current subpath's start, and
 * those returning a list return getNodes, the builder's whole node list, including nodes added
 * before the call.
 */
package app.vector;

import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.compose.ui.graphics.vector.PathNode;

import java.util.List;

/**
 * Path building primitives for vector graphics.
 */
public abstract class PathBuilderShapes {

  /**
   * horizontalLineToRelative → lineToRelative → horizontalLineTo.
   */
  public static void horizontalRelDiagonalHorizontal(
      PathBuilder pb, float hLen, float endX, float endY, float midX) {
    // Example from (2, 3) with hLen 4, endX 1, endY 2, midX 0: the pen visits (6, 3), (7, 5), (0,
    // 5).
    pb.horizontalLineToRelative(hLen);
    pb.lineToRelative(endX, endY);
    pb.horizontalLineTo(midX);
  }

  /**
   * verticalLineToRelative → horizontalLineTo → lineToRelative.
   */
  public static void verticalRelHorizontalDiagonal(
      PathBuilder pb, float vLen, float endX, float endY, float diagEnd) {
    // vLen shifts y, endX is an absolute x, and endY and diagEnd are the dx and dy of the final
    // segment.
    pb.verticalLineToRelative(vLen);
    pb.horizontalLineTo(endX);
    pb.lineToRelative(endY, diagEnd);
  }

  /**
   * lineToRelative → horizontalLineToRelative → verticalLineTo.
   */
  public static void diagonalRelHorizontalRelVertical(
      PathBuilder pb, float targetX, float endX, float midX, float endY) {
    // targetX and endX are the first segment's dx and dy, so from (0, 0) with 1, 2, 3, 4 the pen
    // visits (1, 2), (4, 2), (4, 4).
    pb.lineToRelative(targetX, endX);
    pb.horizontalLineToRelative(midX);
    pb.verticalLineTo(endY);
  }

  /**
   * verticalLineToRelative → horizontalLineToRelative → verticalLineToRelative → horizontalLineTo → close.
   */
  public static void closedRectangleVertical(
      PathBuilder pb, float h, float endX, float endY, float unused) {
    // The parameter named unused is the absolute x of the last horizontal edge: from (1, 1) with
    // 5, 3, -5, 1 the pen visits (1, 6), (4, 6), (4, 1), (1, 1).
    pb.verticalLineToRelative(h);
    pb.horizontalLineToRelative(endX);
    pb.verticalLineToRelative(endY);
    pb.horizontalLineTo(unused);
    pb.close();
  }

  /**
   * Create path: moveTo → verticalLineTo → horizontalLineToRelative.
   */
  public static PathBuilder createVerticalHorizontalPath(
      float startX, float startY, float vertEnd, float horizRel) {
    // The new builder's subpath starts at (startX, startY); moveTo(2, 0), vertEnd 5, horizRel 3
    // ends at (5, 5).
    final PathBuilder pb = new PathBuilder();
    pb.moveTo(startX, startY);
    pb.verticalLineTo(vertEnd);
    pb.horizontalLineToRelative(horizRel);
    return pb;
  }

  /**
   * Create path: moveTo → verticalLineToRelative → horizontalLineTo → verticalLineToRelative.
   */
  public static PathBuilder createVerticalHorizontalVerticalPath(
      float startX, float startY, float relDown, float absRight, float relUp) {
    // relDown and relUp both shift y, so a negative relUp moves back toward startY: (0, 0), 4, 6,
    // -4 visits (0, 4), (6, 4), (6, 0).
    final PathBuilder pb = new PathBuilder();
    pb.moveTo(startX, startY);
    pb.verticalLineToRelative(relDown);
    pb.horizontalLineTo(absRight);
    pb.verticalLineToRelative(relUp);
    return pb;
  }

  /**
   * lineToRelative → horizontalLineTo → close; returns the path nodes.
   */
  public static List<PathNode> closedTriangleNodes(
      PathBuilder pb, float dx, float dy, float targetX) {
    // From subpath start (0, 0) with dx 2, dy 4, targetX 0, the corners are (2, 4) and (0, 4), and
    // close adds the edge back to (0, 0).
    pb.lineToRelative(dx, dy);
    pb.horizontalLineTo(targetX);
    pb.close();
    return pb.getNodes();
  }

  /**
   * horizontalLineToRelative → lineToRelative → horizontalLineTo → close; returns the path nodes.
   */
  public static List<PathNode> closedDiagonalNodes(
      PathBuilder pb, float hLen, float dx, float dy, float targetX) {
    // From (0, 0) with 3, 1, 2, 0 the pen visits (3, 0), (4, 2), (0, 2) before close.
    pb.horizontalLineToRelative(hLen);
    pb.lineToRelative(dx, dy);
    pb.horizontalLineTo(targetX);
    pb.close();
    return pb.getNodes();
  }

  /**
   * horizontalLineToRelative → verticalLineToRelative → horizontalLineTo.
   */
  public static void horizontalVerticalHorizontal(
      PathBuilder pb, float hLen, float vLen, float endY) {
    // The parameter named endY is used as the absolute x of the last horizontal line.
    pb.horizontalLineToRelative(hLen);
    pb.verticalLineToRelative(vLen);
    pb.horizontalLineTo(endY);
  }

  /**
   * verticalLineToRelative → horizontalLineToRelative → verticalLineToRelative → horizontalLineToRelative → close.
   */
  public static void closedStepLoop(
      PathBuilder pb, float vEnd, float endStep, float hEnd, float vNext) {
    // Every move is relative, so the shape does not depend on the start point; hEnd shifts y and
    // vNext shifts x.
    pb.verticalLineToRelative(vEnd);
    pb.horizontalLineToRelative(endStep);
    pb.verticalLineToRelative(hEnd);
    pb.horizontalLineToRelative(vNext);
    pb.close();
  }

  /**
   * Create path: moveTo → horizontalLineToRelative → verticalLineTo → horizontalLineToRelative.
   */
  public static PathBuilder createHorizontalVerticalPath(
      float x, float y, float right, float down, float below) {
    // right and below shift x while down is an absolute y: moveTo(1, 1) with 2, 5, -2 visits (3,
    // 1), (3, 5), (1, 5).
    final PathBuilder pb = new PathBuilder();
    pb.moveTo(x, y);
    pb.horizontalLineToRelative(right);
    pb.verticalLineTo(down);
    pb.horizontalLineToRelative(below);
    return pb;
  }

  /**
   * lineToRelative → horizontalLineToRelative → close; returns the path nodes.
   */
  public static List<PathNode> closedSlantNodes(
      PathBuilder pb, float dx, float dy, float hLen) {
    // From (0, 0) with dx 2, dy 3, hLen -2 the pen reaches (2, 3), then (0, 3) before close.
    pb.lineToRelative(dx, dy);
    pb.horizontalLineToRelative(hLen);
    pb.close();
    return pb.getNodes();
  }

  /**
   * Closed polygon: horizontalLineToRelative → verticalLineTo → horizontalLineToRelative → verticalLineTo → close.
   */
  public static List<PathNode> closedStaircaseNodes(
      PathBuilder pb, float xShift, float yPos, float xOff, float yBottom) {
    // x moves are relative, y moves absolute; from (0, 0) with 4, 2, -4, 0 the pen traces a 4 by 2
    // rectangle back to (0, 0).
    pb.horizontalLineToRelative(xShift);
    pb.verticalLineTo(yPos);
    pb.horizontalLineToRelative(xOff);
    pb.verticalLineTo(yBottom);
    pb.close();
    return pb.getNodes();
  }

  /**
   * verticalLineTo → horizontalLineTo → verticalLineToRelative.
   */
  public static void verticalHorizontalStep(
      PathBuilder pb, float vEnd, float hEnd, float upRel) {
    // vEnd and hEnd are absolute, so only the final y depends on upRel.
    pb.verticalLineTo(vEnd);
    pb.horizontalLineTo(hEnd);
    pb.verticalLineToRelative(upRel);
  }

  /**
   * horizontalLineToRelative → verticalLineTo → horizontalLineToRelative → verticalLineTo (no close).
   */
  public static void staircaseOpen(
      PathBuilder pb, float rightShift, float yPos, float leftShift, float yNext) {
    // Same moves as closedStaircaseNodes, but the subpath is left open for the caller to extend.
    pb.horizontalLineToRelative(rightShift);
    pb.verticalLineTo(yPos);
    pb.horizontalLineToRelative(leftShift);
    pb.verticalLineTo(yNext);
  }

  /**
   * horizontalLineTo → lineToRelative → horizontalLineTo.
   */
  public static void horizontalDiagonalHorizontalAbs(
      PathBuilder pb, float endX, float midX, float endY, float startX) {
    // midX and endY are the middle segment's dx and dy; endX and startX are absolute x targets.
    pb.horizontalLineTo(endX);
    pb.lineToRelative(midX, endY);
    pb.horizontalLineTo(startX);
  }

  /**
   * close → moveTo → verticalLineTo → horizontalLineToRelative.
   */
  public static void reopenVerticalHorizontal(
      PathBuilder pb, float startX, float startY, float vertEnd, float horizRel) {
    // close ends the previous subpath first, so the following moveTo begins a new one that later
    // close calls return to.
    pb.close();
    pb.moveTo(startX, startY);
    pb.verticalLineTo(vertEnd);
    pb.horizontalLineToRelative(horizRel);
  }

  /**
   * horizontalLineToRelative → lineToRelative → verticalLineToRelative.
   */
  public static void horizontalDiagonalVertical(
      PathBuilder pb, float endX, float diagX, float endY, float startX) {
    // endX shifts x, diagX and endY form the diagonal, and startX shifts y.
    pb.horizontalLineToRelative(endX);
    pb.lineToRelative(diagX, endY);
    pb.verticalLineToRelative(startX);
  }

  /**
   * horizontalLineToRelative → lineTo → verticalLineTo.
   */
  public static void horizontalLineVertical(
      PathBuilder pb, float endX, float midX, float endY, float startX) {
    // Only the first move is relative: from (0, 0) with 2, 5, 1, 4 the pen visits (2, 0), (5, 1),
    // (5, 4).
    pb.horizontalLineToRelative(endX);
    pb.lineTo(midX, endY);
    pb.verticalLineTo(startX);
  }

  /**
   * horizontalLineToRelative → verticalLineTo → lineTo → close.
   */
  public static void closedHorizontalLineTo(
      PathBuilder pb, float endX, float intermX, float targetX, float targetY) {
    // intermX is an absolute y, and close draws from (targetX, targetY) back to the subpath start.
    pb.horizontalLineToRelative(endX);
    pb.verticalLineTo(intermX);
    pb.lineTo(targetX, targetY);
    pb.close();
  }

  /**
   * verticalLineTo → horizontalLineToRelative → verticalLineToRelative → horizontalLineTo → close; returns the path nodes.
   */
  public static List<PathNode> closedVerticalLoopNodes(
      PathBuilder pb, float vEnd, float hEnd, float vNext, float hNext) {
    // From (1, 0) with 3, 2, -3, 1 the pen visits (1, 3), (3, 3), (3, 0), (1, 0), a 2 by 3
    // rectangle.
    pb.verticalLineTo(vEnd);
    pb.horizontalLineToRelative(hEnd);
    pb.verticalLineToRelative(vNext);
    pb.horizontalLineTo(hNext);
    pb.close();
    return pb.getNodes();
  }

  /**
   * horizontalLineTo → verticalLineToRelative → horizontalLineTo (no close).
   */
  public static void horizontalVerticalRelHorizontal(
      PathBuilder pb, float hEnd, float vRel, float hNext) {
    // The pen's final x is always hNext, whatever the start point.
    pb.horizontalLineTo(hEnd);
    pb.verticalLineToRelative(vRel);
    pb.horizontalLineTo(hNext);
  }

  /**
   * horizontalLineTo → verticalLineToRelative → lineToRelative (no close).
   */
  public static void horizontalVerticalDiagonal(
      PathBuilder pb, float hTarget, float vRel, float diagX, float diagY) {
    // hTarget fixes x, vRel shifts y, and diagX and diagY are added to that point.
    pb.horizontalLineTo(hTarget);
    pb.verticalLineToRelative(vRel);
    pb.lineToRelative(diagX, diagY);
  }

  /**
   * verticalLineToRelative → lineToRelative → verticalLineTo → close; returns the path nodes.
   */
  public static List<PathNode> closedVerticalDiagonalNodes(
      PathBuilder pb, float vRel, float diagX, float diagY, float vEnd) {
    // Only vEnd is absolute, so the last vertical edge lands on a fixed y.
    pb.verticalLineToRelative(vRel);
    pb.lineToRelative(diagX, diagY);
    pb.verticalLineTo(vEnd);
    pb.close();
    return pb.getNodes();
  }

  /**
   * horizontalLineTo → verticalLineToRelative → horizontalLineTo → close.
   */
  public static void closedHorizontalVerticalStep(
      PathBuilder pb, float xTgt, float yRel, float yEnd) {
    // yEnd is used as the absolute x of the second horizontal line.
    pb.horizontalLineTo(xTgt);
    pb.verticalLineToRelative(yRel);
    pb.horizontalLineTo(yEnd);
    pb.close();
  }

  /**
   * verticalLineTo → lineToRelative → verticalLineToRelative (no close).
   */
  public static void verticalDiagonalVertical(
      PathBuilder pb, float vTarget, float diagX, float diagY, float vNext) {
    // From (2, 0) with 4, 1, 1, -4 the pen visits (2, 4), (3, 5), (3, 1).
    pb.verticalLineTo(vTarget);
    pb.lineToRelative(diagX, diagY);
    pb.verticalLineToRelative(vNext);
  }

  /**
   * horizontalLineTo → verticalLineTo → horizontalLineTo (no close).
   */
  public static void horizontalVerticalHorizontalAbs(
      PathBuilder pb, float hEnd, float vEnd, float hNext) {
    // Every move is absolute, so the path always ends at (hNext, vEnd).
    pb.horizontalLineTo(hEnd);
    pb.verticalLineTo(vEnd);
    pb.horizontalLineTo(hNext);
  }

  /**
   * verticalLineToRelative → lineToRelative → verticalLineTo (3 nodes, no close).
   */
  public static void verticalDiagonalVerticalAbs(
      PathBuilder pb, float vRel, float diagX, float diagY, float vTarget) {
    // First y shifts by vRel; the last vertical line always lands at y vTarget.
    pb.verticalLineToRelative(vRel);
    pb.lineToRelative(diagX, diagY);
    pb.verticalLineTo(vTarget);
  }

  /**
   * lineTo(a, b) → verticalLineTo(c) → close.
   */
  public static void closedDiagonalVertical(
      PathBuilder pb, float a, float b, float c) {
    // From subpath start (0, 0) with 2, 0, 3 the outline is (0, 0), (2, 0), (2, 3), closed.
    pb.lineTo(a, b);
    pb.verticalLineTo(c);
    pb.close();
  }

  /**
   * lineToRelative → horizontalLineToRelative → verticalLineToRelative (3 nodes).
   */
  public static void diagonalHorizontalVertical(
      PathBuilder pb, float diagX, float diagY, float hRel, float vRel) {
    // From (1, 1) with 2, 2, -2, 1 the pen visits (3, 3), (1, 3), (1, 4), without closing.
    pb.lineToRelative(diagX, diagY);
    pb.horizontalLineToRelative(hRel);
    pb.verticalLineToRelative(vRel);
  }
}

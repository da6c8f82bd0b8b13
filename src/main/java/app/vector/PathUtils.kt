/*
 * Builds vector path outlines with Compose's PathBuilder and maps small integer codes to names.
 * startPath and startOpenPath create a builder with a move and three line segments. The extension
 * functions append more segments, and several of them end with close(), so callers chain them on
 * one builder and read its nodes at the end. Calls ending in To take absolute coordinates, while
 * those ending in Relative take offsets from the current point. The remaining helpers convert
 * network mode and priority values, and throw or log for missing arguments.
 */
package app.vector

import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode

import com.tencent.mm.opensdk.utils.Log

import kotlin.jvm.internal.Intrinsics

/**
 * midY is an offset: startPath(2, 3, 10, 4, 2) moves to (2,3), then draws lines to (10,3), down to
 * (10,7) and back to (2,7).
 */
fun startPath(startX: Float, topY: Float, rightX: Float, midY: Float, leftX: Float): PathBuilder {
    val builder = PathBuilder()
    builder.moveTo(startX, topY)
    builder.horizontalLineTo(rightX)
    builder.verticalLineToRelative(midY)
    builder.horizontalLineTo(leftX)
    return builder
}

/**
 * Works like startPath except that botY is an absolute y.
 */
fun startOpenPath(startX: Float, topY: Float, rightX: Float, botY: Float, leftX: Float): PathBuilder {
    val builder = PathBuilder()
    builder.moveTo(startX, topY)
    builder.horizontalLineTo(rightX)
    builder.verticalLineTo(botY)
    builder.horizontalLineTo(leftX)
    return builder
}

/**
 * Returns the builder's whole node list, including every segment added before this call.
 */
fun PathBuilder.closePathNodes(dx: Float, dy: Float, endX: Float): List<PathNode> {
    horizontalLineToRelative(dx)
    verticalLineToRelative(dy)
    horizontalLineTo(endX)
    close()
    return nodes
}

fun PathBuilder.addFramePath(innerDx: Float, innerY0: Float, innerX1: Float, innerYBot: Float) {
    horizontalLineToRelative(innerDx)
    verticalLineTo(innerY0)
    horizontalLineTo(innerX1)
    verticalLineTo(innerYBot)
    close()
}

fun PathBuilder.addStepPath(startX: Float, startY: Float, jutDx: Float) {
    horizontalLineTo(startX)
    verticalLineTo(startY)
    horizontalLineToRelative(jutDx)
}

fun PathBuilder.addBoxPath(startDy: Float, width: Float, returnDy: Float, retreatX: Float) {
    verticalLineToRelative(startDy)
    horizontalLineToRelative(width)
    verticalLineTo(returnDy)
    horizontalLineTo(retreatX)
    close()
}

fun PathBuilder.addRampPath(startDy: Float, riseX: Float, riseY: Float, endX: Float) {
    verticalLineToRelative(startDy)
    lineTo(riseX, riseY)
    horizontalLineTo(endX)
}

fun PathBuilder.addSpikePath(risePeakY: Float, peakX: Float, dropX: Float) {
    verticalLineTo(risePeakY)
    horizontalLineTo(peakX)
    verticalLineTo(dropX)
}

fun PathBuilder.addHookPath(startX: Float, dipDy: Float, hookX: Float, retreatY: Float) {
    horizontalLineTo(startX)
    verticalLineToRelative(dipDy)
    horizontalLineTo(hookX)
    verticalLineTo(retreatY)
}

/**
 * close() ends the current subpath and moveTo starts a new one, so the segments that follow form a
 * separate shape.
 */
fun PathBuilder.addGapPath(gapRelY: Float, returnToX: Float, returnToY: Float, resumeY: Float) {
    verticalLineTo(gapRelY)
    close()
    moveTo(returnToX, returnToY)
    verticalLineTo(resumeY)
}

fun PathBuilder.addNotchPath(hSeg: Float, vSeg: Float, dx: Float, dy: Float) {
    horizontalLineToRelative(hSeg)
    verticalLineToRelative(vSeg)
    lineToRelative(dx, dy)
    close()
}

fun PathBuilder.addTabPath(sideX: Float, riseY: Float, topX: Float, dropDx: Float) {
    verticalLineTo(sideX)
    horizontalLineTo(riseY)
    verticalLineTo(topX)
    horizontalLineToRelative(dropDx)
}

fun PathBuilder.addArrowPath(leftX: Float, tipOut: Float, tipDy: Float, backDx: Float) {
    horizontalLineTo(leftX)
    lineToRelative(tipOut, tipDy)
    horizontalLineToRelative(backDx)
}

fun PathBuilder.addLeafPath(riseDy: Float, leadDx: Float, leadDy: Float, returnY: Float) {
    verticalLineToRelative(riseDy)
    lineToRelative(leadDx, leadDy)
    verticalLineTo(returnY)
    close()
}

fun PathBuilder.addWedgePath(topDy: Float, sideDx: Float, sideDy: Float, closeDx: Float) {
    verticalLineToRelative(topDy)
    lineTo(sideDx, sideDy)
    horizontalLineToRelative(closeDx)
}

fun PathBuilder.addSlopePath(baseDx: Float, ridgeDx: Float, ridgeDy: Float, descentX: Float) {
    horizontalLineToRelative(baseDx)
    lineToRelative(ridgeDx, ridgeDy)
    horizontalLineTo(descentX)
    close()
}

fun PathBuilder.addKeyPath(startY: Float, bowDx: Float, rightDx: Float, rightDy: Float) {
    verticalLineTo(startY)
    horizontalLineToRelative(bowDx)
    lineToRelative(rightDx, rightDy)
}

fun PathBuilder.addTrianglePath(apexDx: Float, apexY: Float, returnX: Float) {
    horizontalLineToRelative(apexDx)
    verticalLineTo(apexY)
    horizontalLineTo(returnX)
}

fun PathBuilder.addBridgePath(startDx: Float, startDy: Float, endY: Float, endX: Float) {
    lineToRelative(startDx, startDy)
    verticalLineTo(endY)
    horizontalLineTo(endX)
}

fun PathBuilder.addCornerPath(bendX: Float, bendY: Float, dropY: Float, endX: Float) {
    lineTo(bendX, bendY)
    verticalLineTo(dropY)
    horizontalLineTo(endX)
    close()
}

fun PathBuilder.addZigzagPath(startX: Float, peakX: Float, peakY: Float, finalX: Float) {
    horizontalLineTo(startX)
    lineTo(peakX, peakY)
    horizontalLineTo(finalX)
}

/** Name of a 1-based network mode value, or "null" when out of range. */
fun networkModeName(value: Int): String = when (value) {
    1 -> "GLOBAL_OFF"
    2 -> "ALL"
    3 -> "WIFI_ONLY"
    4 -> "UNMETERED"
    else -> "null"
}

/** Name of a 1-based priority value, or "null" when out of range. */
fun priorityName(value: Int): String = when (value) {
    1 -> "HIGH"
    2 -> "NORMAL"
    3 -> "LOW"
    else -> "null"
}

/**
 * Maps the same 1-based network mode values to codes -1 through 2; any other value throws
 * NullPointerException.
 */
fun networkModeCode(value: Int): Int = when (value) {
    1 -> -1
    2 -> 0
    3 -> 1
    4 -> 2
    else -> throw NullPointerException()
}

/**
 * HIGH maps to 1 and LOW to -1, so a larger code means a higher priority; any other value throws
 * NullPointerException.
 */
fun priorityCode(value: Int): Int = when (value) {
    1 -> 1
    2 -> 0
    3 -> -1
    else -> throw NullPointerException()
}

/**
 * A present value of 0 makes the check fail with paramName in the error; any other value does
 * nothing.
 */
fun throwIfParameterMissing(present: Int, paramName: String) {
    if (present == 0) {
        Intrinsics.checkNotNullParameter(null, paramName)
    }
}

/**
 * Appends the exception message to the caller's builder, which stays changed, then logs the whole
 * builder under tag; a null message appends the text null.
 */
fun logError(e: Exception, builder: StringBuilder, tag: String) {
    builder.append(e.message)
    Log.e(tag, builder.toString())
}

/**
 * Follows the same pattern as throwIfParameterMissing but uses checkParameterIsNotNull.
 */
fun throwIfArgumentMissing(present: Int, paramName: String) {
    if (present == 0) {
        Intrinsics.checkParameterIsNotNull(null, paramName)
    }
}

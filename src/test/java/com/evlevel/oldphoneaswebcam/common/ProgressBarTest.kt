/*
 * Checks a ProgressBar's measured size and the arc it draws, by drawing into a canvas that records
 * the arguments of drawArc. @Config uses a plain Application, so the app's own application class
 * is not created.
 */
package com.evlevel.oldphoneaswebcam.common

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProgressBarTest {
    private class ArcCanvas : Canvas() {
        var sweep = -1f
        var start = -1f
        var arc = RectF()
        /**
         * Keeps only the last arc drawn and copies oval, so later changes to the caller's rect do
         * not alter the record.
         */
        override fun drawArc(oval: RectF, startAngle: Float, sweepAngle: Float, useCenter: Boolean, paint: Paint) {
            arc = RectF(oval); start = startAngle; sweep = sweepAngle
        }
    }

    @Test
    fun progressDrawsClockwiseArcFromTopInsideFixedSize() {
        val bar = ProgressBar(ApplicationProvider.getApplicationContext(), null)
        // Asks for exactly 50 px, yet the bar measures 400 x 400, so it keeps a fixed size
        // whatever the spec says.
        bar.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY), 0)
        assertEquals(400, bar.measuredWidth)
        assertEquals(400, bar.measuredHeight)
        bar.layout(0, 0, 400, 400)
        bar.setTheProgress(25)
        val canvas = ArcCanvas()
        bar.draw(canvas)
        // Starting at 270 degrees means starting at the top; progress 25 gives a 90-degree sweep,
        // 25/100 of 360.
        assertEquals(270f, canvas.start)
        assertEquals(90f, canvas.sweep)
        // The oval is inset 20 px from each edge of the 400 px view.
        assertEquals(RectF(20f, 20f, 380f, 380f), canvas.arc)
    }
}

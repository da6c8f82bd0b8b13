/*
 * Draws a round progress indicator: a light-gray ring, a blue arc that sweeps clockwise from the
 * top in proportion to progress, and the percentage as text in the middle. onSizeChanged computes
 * the center, radius and arc bounds that dispatchDraw reads, so drawing depends on it having run
 * first. onMeasure always reports 400 by 400 pixels. setTheProgress stores a value and requests a
 * redraw, while setProgress only stores it.
 */
package com.evlevel.oldphoneaswebcam.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

class ProgressBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val tag: String = "ProgressBar"
    /**
     * Gap between the view's edge and the ring's center line; the radius is the half-width minus
     * this.
     */
    private val padding: Float = 20F
    private var progress: Int = 0
    private var x: Float = 0F
    private var y: Float = 0F
    private var radius: Float = 0F
    private val arcRect: RectF = RectF()
    private val paintProgress: Paint = Paint().apply {
        color = Color.LightGray.toArgb()
        style = Paint.Style.STROKE
        strokeWidth = 10F
        isAntiAlias = true
    }

    private val paintProgressArc: Paint = Paint().apply {
        color = Color(0xFF30A0FF).toArgb()
        style = Paint.Style.STROKE
        strokeWidth = 20F
        isAntiAlias = true
    }

    private val paintProgressText: Paint = Paint().apply {
        color = Color(0xFF30A0FF).toArgb()
        style = Paint.Style.STROKE
        strokeWidth = 5F
        textSize = 60F
        isAntiAlias = true
    }

    fun getProgress(): Int {
        return progress
    }

    fun getTAG(): String {
        return tag
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        canvas.drawCircle(x, y, radius, paintProgress)
        var compensation: Float

        // Shifts the text left by an amount based on its digit count so it sits near the center:
        // -30 for one digit, -60 for "100%", -45 otherwise; for example, 42 draws "42%" starting
        // at x - 45.
        compensation = if (progress < 10) {
            -30F
        } else if (progress == 100) {
            -60F
        } else {
            -45F
        }

        // The sweep is progress/100 × 360 degrees, starting at 270 (the top); 25 gives 90 degrees,
        // a quarter turn clockwise. Values outside 0..100 are not clamped.
        canvas.drawArc(arcRect, 270F, progress / 100.0f * 360f, false, paintProgressArc)

        // Adding 17.5 lowers the baseline so the 60-pixel text sits roughly centered on y.
        canvas.drawText(
            "$progress%", x + compensation, y + 17.5F, paintProgressText
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(400, 400)//测量自身的大小，参数为自身的宽高
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // At the fixed 400×400 size, x = y = 200 and radius = 180, so arcRect spans 20 to 380 on
        // both axes; the radius comes from the width alone.
        x = w / 2.0F
        y = h / 2.0F
        radius = x - padding
        arcRect.set(x - radius, y - radius, x + radius, y + radius)
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * The new value shows only when something else triggers a redraw.
     */
    fun setProgress(progress: Int) {
        this.progress = progress
    }

    fun setTheProgress(progress: Int) {
        this.progress = progress
        // invalidate must run on the UI thread, while postInvalidate also works from other
        // threads, so this method can be called from either.
        invalidate()
        this.postInvalidate()
    }


    init {
        // Clears the will-not-draw flag so the view's own drawing pass runs.
        this.setWillNotDraw(false)
        this.invalidate()
    }
}

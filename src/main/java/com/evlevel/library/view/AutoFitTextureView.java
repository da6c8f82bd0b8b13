/*
 * A TextureView that shrinks its measured size to a width-to-height ratio given by two public
 * fields, staying inside the size the parent offers.
 */
package com.evlevel.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

@SuppressWarnings({"NullableProblems"})
public class AutoFitTextureView extends TextureView {
    public int ratioWidth = 0;
    public int ratioHeight = 0;

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);

        // A zero in either field means no ratio is set, so the full offered size is kept; this
        // also prevents a division by zero below.
        if (ratioHeight == 0 || ratioWidth == 0) {
            setMeasuredDimension(width, height);
            return;
        }

        // Compares the offered width with the width the ratio needs at full height: for 1000x1000
        // and ratio 4:3, 1000 < 1333, so the height becomes 1000*3/4 = 750.
        final boolean isWidthLarger = (width < height * ratioWidth / ratioHeight);
        if (isWidthLarger) {
            setMeasuredDimension(width, width * ratioHeight / ratioWidth);
        } else {
            setMeasuredDimension(height * ratioWidth / ratioHeight, height);
        }
    }
}

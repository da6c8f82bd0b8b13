package util

import android.content.Context
import android.view.View
import android.view.ViewGroup

/** Screen-size and view helpers. */
object DimensionUtils {

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    /** The name the banner loaders call. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = dp2px(context, dp)

    /** Screen width in pixels; 0 without a context. */
    @JvmStatic
    fun screenWidth(context: Context?): Int {
        if (context == null) return 0
        return context.resources.displayMetrics.widthPixels
    }

    /** Screen width in dp; 0 without a context. */
    @JvmStatic
    fun screenWidthDp(context: Context?): Float {
        if (context == null) return 0f
        val density = context.resources.displayMetrics.density
        return screenWidth(context) / (if (density <= 0f) 1f else density)
    }

    @JvmStatic
    fun removeFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}

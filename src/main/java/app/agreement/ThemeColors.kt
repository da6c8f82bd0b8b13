/*
 * Shared colours, horizontal gradients and spacing values. Each Color is packed ARGB hex, and
 * every one here has alpha 0xFF, so all are opaque.
 */
package app.agreement

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object ThemeColors {

    val defaultColorValue = Color(0xFF30A0FF)

    val backgroundWhite = Color(0xFFFFFFFF)
    val deepBlue = Color(0xFF0F0FFF)
    val whiteSmoke = Color(0xFFF5F5F5)
    val lightGray = Color(0xFFF9F9F9)
    val mediumGray = Color(0xFFF0F0F0)
    val gray224 = Color(0xFFE0E0E0)
    /**
     * The gray names match one RGB channel: 0xE7 is 231.
     */
    val gray231 = Color(0xFFE7E7E7)
    val gray208 = Color(0xFFD0D0D0)
    val gray192 = Color(0xFFC0C0C0)
    val gray176 = Color(0xFFB0B0B0)
    val grayColorValue = Color(0xFFA0A0A0)

    /**
     * Initializers run top to bottom, so each gradient uses colours declared above it.
     */
    val primaryGradient = Brush.horizontalGradient(
        colors = listOf(
            defaultColorValue,
            Color(0xFF57C7FF),
        )
    )

    val orangeGradient = Brush.horizontalGradient(
        colors = listOf(
            Color(0xFFFF8000),
            Color(0xFFFFA020),
        )
    )

    val tealColorValue = Color(0xFF20B2AA)

    val tealGradient = Brush.horizontalGradient(
        colors = listOf(
            tealColorValue,
            Color(0xFF48D1CC),
        )
    )

    val grayGradient = Brush.horizontalGradient(
        colors = listOf(
            grayColorValue,
            gray192,
        )
    )

    /**
     * An alias that points at the same value as defaultColorValue.
     */
    val defaultColor = defaultColorValue

    /**
     * A plain Int, unlike the Dp paddings below, so callers must pick the unit.
     */
    val dialogRadius = 25

    val cardPadding = 12.dp
    val buttonPadding = 12.dp
}

/*
 * Captures every argument of CustomComponents.buttonRow at construction and replays them on each
 * composition, so a configured button can be passed around as a composable that takes no
 * arguments.
 */
package app.agreement

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

class ButtonRowLambda(
    private val components: CustomComponents,
    private val buttonText: String,
    private val iconRes: Int?,
    private val brush: Brush,
    private val textSize: Int,
    private val color: Color,
    private val cornerRadius: Int,
    private val horizontalPadding: Dp,
    private val verticalPadding: Dp,
    private val flag: Boolean,
    private val onClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Arguments are passed by position: the two Dp values become the horizontal and then the
        // vertical padding, and flag lands in iconAlpha.
        components.buttonRow(buttonText,iconRes,brush,textSize,color,cornerRadius,horizontalPadding, verticalPadding, flag,onClick)
    }
}

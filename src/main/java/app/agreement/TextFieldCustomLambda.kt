/*
 * Holds the text, background colour and change callback, and hands them to
 * CustomComponents.textFieldCustom on each composition, so the field can be passed around as a
 * composable that takes no arguments.
 */
package app.agreement

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class TextFieldCustomLambda(
    private val components: CustomComponents,
    private val text: String,
    private val backgroundColor: Color,
    private val onTextChange: (String) -> Unit,
) {
    @Composable
    operator fun invoke() {
        components.textFieldCustom(text,backgroundColor,onTextChange)
    }
}

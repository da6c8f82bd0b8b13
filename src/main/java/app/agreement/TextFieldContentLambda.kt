/*
 * Builds the text field's decoration box as a class. It wraps the inner text field in a row with a
 * teal border and 10dp by 3dp padding.
 */
package app.agreement

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref

class TextFieldContentLambda(
    private val alignmentRef: Ref.ObjectRef<Alignment.Vertical>,
) {
    /**
     * Vertical alignment is read from alignmentRef.element during composition, so the value last
     * stored in the shared holder applies, not the value it held at construction.
     */
    @Composable
    operator fun invoke(
        innerTextField: @Composable () -> Unit,
    ) = Row(
        modifier = Modifier
            .border(1.dp, ThemeColors.tealColorValue)
            .padding(horizontal = 10.dp, vertical = 3.dp),
        verticalAlignment = alignmentRef.element,
        horizontalArrangement = Arrangement.Start,
    ) {
        innerTextField()
    }
}

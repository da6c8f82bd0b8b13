/*
 * Draws one of two fixed 16sp text labels, chosen by the index given at construction: 0 gives 同意
 * and any other value gives 不同意. The companion holds one shared instance per label.
 */
package app.agreement

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

class AgreementLabelLambda(
    private val index: Int,
) {
    @Composable
    operator fun invoke(
        content: RowScope,
    ) = when (index) {
        0 -> Text("同意", fontSize = 16.sp)
        else -> Text("不同意", fontSize = 16.sp)
    }

    companion object {
        @JvmField
        val agreeLabel = AgreementLabelLambda(0)

        @JvmField
        val disagreeLabel = AgreementLabelLambda(1)
    }
}

/*
 * Provides three shared callback objects, each accepting either a FocusState or a String. Both
 * overloads ignore the argument and the index and return Unit.
 */
package app.agreement

import androidx.compose.ui.focus.FocusState

class FocusLambda(
    private val index: Int,
) {
    operator fun invoke(
        it: FocusState,
    ) = Unit

    operator fun invoke(
        it: String,
    ) = Unit

    companion object {
        @JvmField
        val focusStateLambda = FocusLambda(0)

        @JvmField
        val focusStateSecondLambda = FocusLambda(1)

        @JvmField
        val stringLambda = FocusLambda(2)
    }
}

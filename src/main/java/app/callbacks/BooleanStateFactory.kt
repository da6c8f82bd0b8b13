package app.callbacks

import androidx.compose.runtime.mutableStateOf

/**
 * Creates a `mutableStateOf(false)` for kind 0; any other kind returns Unit.
 */
class BooleanStateFactory(
    val kind: Int,
) : Function0<Any> {
    /**
     * Returns Any so one Function0 type covers both the state and Unit.
     */
    override fun invoke(): Any =
        when (kind) {
            0 -> mutableStateOf(false)
            else -> Unit
        }

    companion object {
        val falseStateFactory = BooleanStateFactory(0)
        val noOpFactory = BooleanStateFactory(1)
    }
}

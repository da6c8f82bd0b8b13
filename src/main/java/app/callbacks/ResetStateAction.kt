/*
 * Callable that sets three Compose flags for loading, content and error according to the action
 * code given at construction. In each branch exactly one flag ends up true, so the states never
 * overlap.
 */
package app.callbacks

import androidx.compose.runtime.MutableState

class ResetStateAction(
    private val showLoadingState: MutableState<Boolean>,
    private val showContentState: MutableState<Boolean>,
    private val showErrorState: MutableState<Boolean>,
    private val action: Int,
) : () -> Unit {
    override fun invoke() {
        when (action) {
            // Actions 0 and 1 set identical values; only other codes switch to the error state.
            0 -> {
                showLoadingState.value = false
                showContentState.value = true
                showErrorState.value = false
            }
            1 -> {
                showLoadingState.value = false
                showContentState.value = true
                showErrorState.value = false
            }
            else -> {
                showLoadingState.value = false
                showContentState.value = false
                showErrorState.value = true
            }
        }
    }
}

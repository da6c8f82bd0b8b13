/*
 * Picks what to compose from the integer kind. Kinds 0 to 3 cast target to df_settings, df_input,
 * df_notification or df_support and draw its Screen. Any other kind treats target as a composable
 * lambda and hands it to ComposeHost.
 */
package app.callbacks

import androidx.compose.runtime.Composable
import app.ui.ComposeHost
import com.evlevel.oldphoneaswebcam.common.df_input
import com.evlevel.oldphoneaswebcam.common.df_notification
import com.evlevel.oldphoneaswebcam.common.df_support
import com.evlevel.oldphoneaswebcam.df_settings

/**
 * Recompose callback that re-invokes the target's composable content with updated changed flags.
 */
class ScreenRecomposeLambda(
    val target: Any,
    val changedFlags: Int,
    val kind: Int,
) {
    @Composable
    operator fun invoke() {
        // The caller must pair each kind with a matching target type, because a mismatch throws
        // ClassCastException at the cast.
        when (kind) {
            0 -> {
                (target as df_settings).Screen()
            }
            1 -> {
                (target as df_input).Screen()
            }
            2 -> {
                (target as df_notification).Screen()
            }
            3 -> {
                (target as df_support).Screen()
            }
            else -> {
                // This cast to a function type is not fully checked at runtime, so a wrong target
                // may fail only when ComposeHost runs it.
                @Suppress("UNCHECKED_CAST")
                ComposeHost(
                    target as @Composable () -> Unit,
                )
            }
        }
    }
}

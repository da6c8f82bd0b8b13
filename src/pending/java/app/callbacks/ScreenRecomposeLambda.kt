package app.callbacks

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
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
) : Function2<Composer, Int, Unit> {
    /**
     * kind picks the target's type: 0 df_settings, 1 df_input, 2 df_notification, 3 df_support,
     * and any other value a ComposableLambda. A target that does not match its kind throws
     * ClassCastException.
     */
    override fun invoke(
        arg1: Composer,
        arg2: Int,
    ) {
        when (kind) {
            0 -> {
                // Setting bit 0 of the changed flags forces the re-invoked content to run instead
                // of skipping.
                val newChanged = updateChangedFlags(changedFlags or 1)
                (target as df_settings).Screen(arg1, newChanged)
            }
            1 -> {
                val newChanged = updateChangedFlags(changedFlags or 1)
                (target as df_input).Screen(arg1, newChanged)
            }
            2 -> {
                val newChanged = updateChangedFlags(changedFlags or 1)
                (target as df_notification).Screen(arg1, newChanged)
            }
            3 -> {
                val newChanged = updateChangedFlags(changedFlags or 1)
                (target as df_support).Screen(arg1, newChanged)
            }
            else -> {
                val newChanged = updateChangedFlags(changedFlags or 1)
                ComposeHost.Render(
                    target as ComposableLambda,
                    arg1,
                    newChanged,
                )
            }
        }
    }
}

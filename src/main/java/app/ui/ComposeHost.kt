package app.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

/** The app's theme around a dialog's content. */
@Composable
fun ComposeHost(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}

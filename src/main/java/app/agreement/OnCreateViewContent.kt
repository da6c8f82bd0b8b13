package app.agreement

import androidx.compose.runtime.Composable
import app.ui.ComposeHost
import com.evlevel.oldphoneaswebcam.common.df_input

/**
 * Chooses how the dialog's Screen is hosted, based on the mode given at construction.
 */
class OnCreateViewContent(private val input: df_input, private val mode: Int): @Composable () -> Unit{
    @Composable override fun invoke(){
        // Mode 0 draws the screen directly; any other mode wraps it in ComposeHost
        when(mode){
            0 -> input.Screen()
            else -> ComposeHost { input.Screen() }
        }
    }
}

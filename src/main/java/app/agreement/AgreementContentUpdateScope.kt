package app.agreement

import androidx.compose.runtime.Composable
import com.evlevel.oldphoneaswebcam.common.df_agreement

// Re-invokes the dialog's composables
class AgreementContentUpdateScope(val id: Int, val df_agreement : df_agreement, val changed : Int) {
    @Composable
    operator fun invoke() {
        // id 0 selects AgreementContent, any
        // other value AgreementScreen.
        when(id){
            0 -> df_agreement.AgreementContent()
            else -> df_agreement.AgreementScreen()
        }

    }
}

package app.agreement

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.evlevel.oldphoneaswebcam.common.df_agreement

// Re-invokes the dialog's composables with the flags captured at creation; the passed flags are ignored
class AgreementContentUpdateScope(val id: Int, val df_agreement : df_agreement, val changed : Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed : Int) {
        // Bit 0 is ORed into the captured flags on every call; id 0 selects AgreementContent, any
        // other value AgreementScreen.
        when(id){
            0 -> df_agreement.AgreementContent(composer, updateChangedFlags(this.changed or 0b1))
            else -> df_agreement.AgreementScreen(composer, updateChangedFlags(this.changed or 0b1))
        }

    }
}

package app.callbacks

import app.agreement.ApiClient
import app.agreement.AppHelper
import com.evlevel.oldphoneaswebcam.SurveillanceFragment
import com.evlevel.oldphoneaswebcam.common.df_input
import com.evlevel.oldphoneaswebcam.common.df_notification
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The monitor's side of pairing: sends the typed code with this monitor's uuid. The service
 * answers the WebRTC URL of the paired camera, or "false" for a refused code.
 */
class PairingCoroutine(
    private val pairingCode: String,
    private val fragment: SurveillanceFragment,
    private val dialog: df_input,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val answer = try {
            ApiClient.api.performPairing(pairingCode, AppHelper.getUuid()).execute().body()
        } catch (e: IOException) {
            null
        }
        val paired = !answer.isNullOrEmpty() && answer != "false"
        val notice = df_notification()
        withContext(Dispatchers.Main) {
            if (paired) {
                AppHelper.setPaired(true)
                AppHelper.storage.putString("surveillanceWebrtcUrl", answer)
                notice.title = "配对成功"
                notice.show(fragment.childFragmentManager, "dfNotification")
            } else {
                notice.title = "温馨提示"
                notice.message = "配对失败，请检查配对码后重新输入"
                notice.positiveText = "确定"
                // Confirming asks for the code again.
                notice.onPositive = ShowInputDialogAction(dialog, fragment, 0)
                notice.show(fragment.childFragmentManager, "dfNotification")
            }
        }
        // Closes the notice, shows the buttons and loads the stored URL.
        if (paired) dismissDialogCoroutine(notice, fragment)
    }
}

package app.ui.dispatch

import app.agreement.AppHelper
import app.callbacks.PairingCoroutine
import app.callbacks.ShowInputDialogAction
import app.concurrent.ActionDispatcher
import com.evlevel.oldphoneaswebcam.SurveillanceFragment
import com.evlevel.oldphoneaswebcam.common.df_input
import com.evlevel.oldphoneaswebcam.common.df_notification
import io.ktor.http.Headers
import io.ktor.http.HeadersBuilder
import io.ktor.http.content.OutgoingContent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Multi-purpose callback lambda. The `branch` discriminator
 * selects the body:
 *
 *  0. Removes the pending [RemovableRunnable] from the [MainHandler].
 *  1. Copies the headers and the outgoing content's headers
 *     into the builder.
 *  2. Pairing-code input callback: validates the code and either
 *     launches [app.callbacks.PairingCoroutine] or shows an
 *     error dialog.
 *  Otherwise: invokes the optional first callback, then the second.
 */
class DispatchLambda(
  val branch: Int,
  val target: Any?,
  val payload: Any?,
) : (Any?) -> Unit {
  /**
   * A cast that does not match the branch's expected types throws ClassCastException.
   */
  override fun invoke(p1: Any?) {
    when (branch) {
      0 -> {
        val handler = target as MainHandler
        val r = payload as RemovableRunnable
        // Removes only pending posts of this exact runnable instance; other queued messages stay.
        handler.handler.removeCallbacks(r)
      }
      1 -> {
        val builder = p1 as HeadersBuilder
        val headers = target as Headers
        val outgoing = payload as OutgoingContent
        // Both passes share one collector kind, so the outgoing content's headers follow the plain
        // headers into the same builder.
        headers.forEach(
          ActionDispatcher(builder, 4)::invoke,
        )
        outgoing.headers.forEach(
          ActionDispatcher(builder, 4)::invoke,
        )
      }
      2 -> {
        // Dialog input callback: validate pairing code and launch a PairingCoroutine
        val pairingCode = p1 as String
        // Cheap validation before kicking off a coroutine.
        val mmkv = AppHelper.storage
        // Any length other than 6 fails before the digit check, including an empty string.
        if (pairingCode.length != 6) {
          val notice = df_notification()
          notice.title = "温馨提示"
          notice.message = "配对码格式错误，请重新输入"
          notice.positiveText = "确定"
          // Confirming the notice reopens the same input dialog, so the user can retry without
          // starting over.
          notice.onPositive = ShowInputDialogAction(
            payload as df_input,
            target as SurveillanceFragment,
            2,
          )
          notice.show(
            (target as SurveillanceFragment).childFragmentManager,
            "dfNotification",
          )
          // Returning here means no coroutine is launched for malformed input.
          return
        }
        // isDigit accepts any Unicode decimal digit, not only ASCII 0-9.
        if (pairingCode.any { !it.isDigit() }) {
          val notice = df_notification()
          notice.title = "温馨提示"
          notice.message = "配对码格式错误，请重新输入"
          notice.positiveText = "确定"
          notice.onPositive = ShowInputDialogAction(
            payload as df_input,
            target as SurveillanceFragment,
            2,
          )
          notice.show(
            (target as SurveillanceFragment).childFragmentManager,
            "dfNotification",
          )
          return
        }
        val fragment = target as SurveillanceFragment
        val dialog = payload as df_input
        // Reached only after both checks pass: exactly 6 digit characters.
        GlobalScope.launch(
          block = PairingCoroutine(pairingCode, fragment, dialog),
        )
      }
      else -> {
        (target as ((Any?) -> Any?)?)?.invoke(p1)
        (payload as (Any?) -> Any?).invoke(p1)
      }
    }
  }
}

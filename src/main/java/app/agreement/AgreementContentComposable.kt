/*
 * Builds the consent panel for the df_agreement dialog: a title, a sentence with two tappable
 * green links, and agree and disagree buttons. The links pass the dialog's parent activity and
 * fragment manager to AppHelper. Agreeing writes "isTermsAgreed" true to the dialog's kv,
 * dismisses the dialog, shows a df_notification, and after 3000 ms restarts the process into
 * activity_splash through ProcessPhoenix. Disagreeing only calls disagreeToast, so the dialog
 * stays open and the flag is left unchanged.
 */
package app.agreement

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evlevel.oldphoneaswebcam.activity_splash
import com.evlevel.oldphoneaswebcam.application
import com.evlevel.oldphoneaswebcam.common.df_agreement
import com.evlevel.oldphoneaswebcam.common.df_notification
import com.jakewharton.processphoenix.ProcessPhoenix
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun AgreementContentComposable(agreementDialog: df_agreement) {
    // The Box is needed so the Column can use align(Alignment.Center), which only exists inside a
    // BoxScope.
    Box {
        Column(
            modifier = Modifier.padding(30.dp).align(Alignment.Center)
        ) {
            // White bold title, with the name taken from AppConstants.appLabel.
            Text(
                "欢迎使用${AppConstants.appLabel}", color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(20.dp))
            // The three parts of the sentence are stacked; the middle Row keeps both links and the
            // joining word on one line.
            Column {
                Text(
                    text = "请您阅读完整的",
                    color = Color.White,
                    fontSize = 16.sp
                )
                Row {
                    Text(
                        text = "《用户协议》",
                        color = Color.Green,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.clickable {
                            // fragmentManager is nullable, and when it is null the tap does
                            // nothing.
                            agreementDialog.fragmentManager?.let {
                                AppHelper.showUserAgreement(
                                    agreementDialog.parentActivity,
                                    it
                                )
                            }
                        }
                    )
                    Text(
                        text = "和",
                        color = Color.White,
                        fontSize = 16.sp,
                    )
                    Text(
                        text = "《隐私政策》",
                        color = Color.Green,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.clickable {
                            // Same null guard as the user agreement link: without a fragment
                            // manager the policy is not shown.
                            agreementDialog.fragmentManager?.let {
                                AppHelper.showPrivacyPolicy(
                                    agreementDialog.parentActivity,
                                    it
                                )
                            }
                        }
                    )
                }
                Text(
                    text = "并决定是否同意",
                    color = Color.White,
                    fontSize = 16.sp,
                )
            }

            Spacer(modifier = Modifier.height(20.dp))

            Row {
                // The flag is written first, before the dialog is dismissed or the restart is
                // scheduled.
                OutlinedButton(
                    onClick = {
                        agreementDialog.kv.putBoolean("isTermsAgreed", true)
                        Thread.sleep(500)
                        agreementDialog.dismiss()
                        df_notification().apply {
                            // Title and message are set inside apply, before show is called on the
                            // dialog's parentFragmentManager, since the dialog itself has just
                            // been dismissed.
                            title = "温馨提示"
                            message = "为了进行初始化，应用很快会重新启动，之后就可以使用了。"
                        }.show(agreementDialog.parentFragmentManager, "")
                        // Restart the process after a short delay so initialization runs
                        GlobalScope.launch {
                            // The 3000 ms wait leaves the notification on screen. triggerRebirth
                            // then ends the current process and starts activity_splash in a new
                            // one, using the application context rather than the dismissed
                            // dialog's.
                            delay(3000)
                            ProcessPhoenix.triggerRebirth(
                                application.appContext,
                                Intent(application.appContext, activity_splash::class.java)
                            )
                        }
                    }
                ) { Text("同意") }
                // A 25 dp gap separates the two buttons.
                Spacer(modifier = Modifier.width(25.dp))
                // Disagreeing stores nothing and does not dismiss, so the user can still agree
                // later.
                OutlinedButton(onClick = { disagreeToast() }) { Text("不同意") }
            }
        }
    }
}

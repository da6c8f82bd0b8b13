/*
 * Draws the body of a notification dialog: an optional title, message and 50 dp icon, then a
 * positive button and an optional negative button when positiveText is set. A button press reports
 * to notification.callback with Dialog.TYPE_NOTIFICATION and either 1 or null. For cancelable
 * notifications it also calls dismiss(). Only the positive button also sets openState to false;
 * openState is a flag shared with the caller.
 */
package app.agreement

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evlevel.oldphoneaswebcam.R
import com.evlevel.oldphoneaswebcam.common.df_notification

/**
 * openState belongs to the caller, and this class only ever writes false to it, from the positive
 * button.
 */
class NotificationScreenContent(private val notification: df_notification, private val openState: MutableState<Boolean>): @Composable () -> Unit{
    @Composable override fun invoke(){
        Box(modifier = Modifier
            .clipToBounds()
            .padding(25.dp), contentAlignment = Alignment.TopStart){
            Column(modifier = Modifier.align(Alignment.Center),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally) {
                if(notification.title != ""){
                    Text(notification.title, fontSize = 18.sp, color = Color.DarkGray)
                }
                if(notification.message != ""){
                    // The spacer comes only after a drawn title, so a notification with only a
                    // message starts with no gap above it.
                    if(notification.title != "")
                        Spacer(modifier = Modifier.height(20.dp))
                    Text(notification.message, fontSize = 15.sp, color = Color.DarkGray)
                }
                // An iconRes of 0 means no icon; any other value goes to painterResource, which
                // needs a valid drawable resource id.
                if(notification.iconRes != 0){
                    Spacer(modifier = Modifier.height(20.dp))
                    Image(painter = painterResource(id = notification.iconRes), contentDescription = "", Modifier.width(50.dp).height(50.dp))
                }
                // The negative button is nested inside this block, so an empty positiveText also
                // hides the negative button even if negativeText is set.
                if(notification.positiveText != ""){
                    // Cancelable notifications get the accept icon; others pass null in its place.
                    val icon = if(notification.cancelable) R.drawable.accept else null
                    Spacer(modifier = Modifier.height(25.dp))
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        CustomComponents.buttonRow(notification.positiveText, icon, ThemeBrushes.primary, 14, Color(0xFFF0F0F0), 25, 10.dp, 10.dp, false) {
                            // The positive button reports 1 and closes through openState. The
                            // negative button reports null. Both also call dismiss().
                            if(notification.callback != null) notification.callback!!.invoke(Dialog.TYPE_NOTIFICATION, 1)
                            // openState is cleared before dismiss(), so it already reads false
                            // when dismiss runs; for a non-cancelable notification, neither line
                            // runs and the dialog stays open.
                            if(notification.cancelable) openState.value = false
                            if(notification.cancelable) notification.dismiss()
                        }
                        if(notification.negativeText != ""){
                            val icon1 = if(notification.cancelable) R.drawable.cancel else null
                            Spacer(modifier = Modifier.width(25.dp))
                            CustomComponents.buttonRow(notification.negativeText, icon1, ThemeBrushes.teal, 14, Color(0xFFF0F0F0), 25, 10.dp, 10.dp, false) {
                                if(notification.callback != null) notification.callback!!.invoke(Dialog.TYPE_NOTIFICATION, null)
                                // Unlike the positive button, this path never writes openState, so
                                // after a cancelable negative press the caller still reads
                                // whatever value openState held before.
                                if(notification.cancelable) notification.dismiss()
                            }
                        }
                    }
                }
            }
        }
    }
}

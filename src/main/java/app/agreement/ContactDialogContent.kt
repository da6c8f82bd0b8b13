/*
 * Compose body of a customer-contact dialog: a prompt inviting calls, the displayed number, and
 * two buttons side by side. Each button gets its own ClientWriter bound to the same dialog, index
 * 0 for calling and 1 for closing, so that clicks are handled there.
 */
package app.agreement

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evlevel.oldphoneaswebcam.R
import com.evlevel.oldphoneaswebcam.common.df_support

@Composable
fun ContactDialogContent(dialog: df_support) {
    Box(Modifier.clipToBounds().padding(35.dp), contentAlignment = Alignment.TopStart) {
        // The Column is centred inside the Box even though the Box's content alignment is
        // TopStart.
        Column(Modifier.align(Alignment.Center), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally){
            Text("如果您有任何问题，意见或建议，\n欢迎随时拨打客服手机(微信同步)", fontSize = 16.sp, color = Color.DarkGray)
            Spacer(Modifier.height(10.dp))
            // This text is display-only: the number actually dialled is the one in ClientWriter,
            // so changing one does not change the other.
            Text("100 0000 0000", fontSize = 20.sp, color = Color.DarkGray)
            Spacer(Modifier.height(25.dp))
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top){
                // Index 0 makes ClientWriter open the dialer and then dismiss the dialog.
                CustomComponents.buttonRow("拨打客服手机", R.drawable.call_phone, ThemeColors.orangeGradient, 14, Color(0xFFF0F0F0), ThemeColors.dialogRadius, ThemeColors.cardPadding, ThemeColors.buttonPadding, false, ClientWriter(dialog, 0))
                Spacer(Modifier.width(25.dp))
                // Index 1, like any index other than 0, only dismisses the dialog.
                CustomComponents.buttonRow("关闭", R.drawable.ic_idle_outline, ThemeColors.tealGradient, 14, Color(0xFFF0F0F0), ThemeColors.dialogRadius, ThemeColors.cardPadding, ThemeColors.buttonPadding, false, ClientWriter(dialog, 1))
            }
        }
    }
}

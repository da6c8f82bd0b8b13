/*
 * Builds the settings form: a role row with three radio buttons, a pairing row with one action
 * button, and a confirm and cancel pair at the bottom. The three role flags are MutableState
 * objects owned by the caller and shared with ResetStateAction and RoleChangeConfirm. Radio clicks
 * write those states through ResetStateAction, which recomposes the buttons with the new
 * selection. Confirm then reads the same states together with settings. Cancel pairing and cancel
 * pass settings to SettingsActions with codes 2 and 9.
 */
package app.callbacks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.agreement.CustomComponents
import app.agreement.ThemeColors
import app.callbacks.ResetStateAction as resetStateAction
import app.callbacks.RoleChangeConfirm as roleChangeConfirm
import app.callbacks.SettingsActions as settingsActions
import com.evlevel.oldphoneaswebcam.R
import com.evlevel.oldphoneaswebcam.df_settings

/**
 * Holds the caller's state instances rather than copies, so every write by an action is visible
 * both here and to RoleChangeConfirm. settings is only passed through to the button actions.
 */
class SettingsScreenContent(
    val cameraSelected: MutableState<Boolean>,
    val monitorSelected: MutableState<Boolean>,
    val resetSelected: MutableState<Boolean>,
    val settings: df_settings,
) {

    /**
     * Each RadioButton reads its flag's value during composition, so it is redrawn whenever an
     * action writes that state.
     */
    @Composable
    fun Content() {
        //整个设置界面框架
        Box(modifier = Modifier
            .clipToBounds() // 启用裁剪
            .padding(horizontal = 18.dp, vertical = 24.dp), contentAlignment = Alignment.TopStart) {
            // 使 Column 在 Box 中心
            Column(modifier = Modifier.align(Alignment.Center),
                verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = "设置",
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(28.dp))
                // This inner Column aligns its rows to the start, while the outer Column still
                // centres the title and the bottom buttons.
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Absolute.Left,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The fixed width reserves space for the label. The pairing label below is
                        // 40 dp wide, so the controls in the two rows start at different offsets.
                        Text(
                            text = "角色",
                            modifier = Modifier.width(36.dp),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )

                        Spacer(modifier = Modifier.width(16.dp))
                        // Each click builds a new ResetStateAction and calls it at once. The
                        // states are passed in camera, monitor, reset order with code 0, and
                        // ResetStateAction decides from these which flags change.
                        RadioButton(
                            selected = monitorSelected.value,
                            onClick = { resetStateAction(cameraSelected, monitorSelected, resetSelected, 0)() },
                            modifier = Modifier.size(20.dp),
                            colors = RadioButtonDefaults.colors(
                                selectedColor = ThemeColors.defaultColor,
                                unselectedColor = ThemeColors.defaultColorValue
                            )
                        )

                        Spacer(modifier = Modifier.width(5.dp))
                        Text(
                            text = "监控者",
                            fontSize = 16.sp
                        )
                        Spacer(modifier = Modifier.width(14.dp))

                        // Here monitor and camera are swapped in the argument list and the code is
                        // 1, so the first two parameters receive different states than they do for
                        // the monitor button.
                        RadioButton(
                            selected = cameraSelected.value,
                            onClick = { resetStateAction(monitorSelected, cameraSelected, resetSelected, 1)() },
                            modifier = Modifier.size(20.dp),
                            colors = RadioButtonDefaults.colors(
                                selectedColor = ThemeColors.defaultColor,
                                unselectedColor = ThemeColors.defaultColorValue
                            )
                        )
                        Spacer(modifier = Modifier.width(5.dp))
                        Text(
                            text = "摄像头",
                            fontSize = 16.sp
                        )
                        Spacer(modifier = Modifier.width(14.dp))
                        // The argument order matches the monitor button, so only code 2 tells this
                        // click apart from code 0.
                        RadioButton(
                            selected = resetSelected.value,
                            onClick = { resetStateAction(cameraSelected, monitorSelected, resetSelected, 2)() },
                            modifier = Modifier.size(20.dp),
                            colors = RadioButtonDefaults.colors(
                                selectedColor = ThemeColors.defaultColor,
                                unselectedColor = ThemeColors.defaultColorValue
                            )
                        )
                        Spacer(modifier = Modifier.width(5.dp))
                        Text(
                            text = "复位",
                            fontSize = 16.sp
                        )
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                    Row(
                        horizontalArrangement = Arrangement.Absolute.Left,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "配对",
                            modifier = Modifier.width(40.dp),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.width(16.dp))

                        // The SettingsActions instance is created during composition and passed to
                        // buttonRow without being called here. This differs from the radio
                        // buttons, which build and call their action inside onClick. Code 2
                        // selects the cancel pairing behaviour.
                        CustomComponents.instance.buttonRow(
                            "取消配对",
                            R.drawable.icon_cancelpairing,
                            ThemeColors.orangeGradient,
                            16,
                            Color(0xffffffff),
                            25,
                            8.dp,
                            8.dp,
                            false,
                            settingsActions(settings,2)// 直接传递 action
                        )
                    }
                    Spacer(modifier = Modifier.height(25.dp))
                }
                Row(
                    horizontalArrangement = Arrangement.Start, // 左对齐
                    verticalAlignment = Alignment.Top
                ) {
                    // RoleChangeConfirm receives the three states in monitor, camera, reset order
                    // plus settings. It therefore acts on whatever selection the radio buttons
                    // last wrote.
                    CustomComponents.instance.buttonRow(
                        "确定",
                        R.drawable.icon_confirm,
                        ThemeColors.primaryGradient,
                        16,
                        Color(0xfff0f0f0),
                        25,
                        10.dp,
                        10.dp,
                        false,
                        roleChangeConfirm(monitorSelected, cameraSelected, resetSelected,settings)// 直接传递 action
                    )
                    Spacer(modifier = Modifier.width(25.dp))
                    // This button uses the same SettingsActions class as cancel pairing, with code
                    // 9, so the code alone decides what happens.
                    CustomComponents.instance.buttonRow(
                        "取消",
                        R.drawable.icon_cancel,
                        ThemeColors.tealGradient,
                        16,
                        Color(0xfff0f0f0),
                        25,
                        10.dp,
                        10.dp,
                        false,
                        settingsActions(settings,9)// 直接传递 action
                    )
                }
            }
        }
    }

}

/*
 * Provides two reusable stateless composables: a clickable gradient button with an optional icon
 * and label, and a text field that asks for the number keyboard and has a teal border. The caller
 * owns the text and the click handling, passing values in and getting changes back through the
 * callbacks. The wrapper classes store this singleton, usually taken from instance, and call back
 * into it when they are composed.
 */
package app.agreement

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object CustomComponents {
    /** The object itself, the form in which the settings screen reaches it. */
    val instance: CustomComponents
        get() = this


    /**
     *  使用封装组件
     *
     * @param buttonText 文本
     * @param icon 图标
     * @param textSize 文字大小
     * @param color 文字颜色
     * @param brush 背景渐变色
     * @param cornerRadius 圆角处理
     * @param padding1 水平方向内边距
     * @param padding2 竖直方向内边距
     * @param onClick 点击事件
     */
    @Composable
    fun buttonRow(
        buttonText: String,
        icon: Int?,
        brush: Brush = ThemeColors.orangeGradient,
        textSize: Int,
        color: Color,
        cornerRadius: Int,
        padding1: Dp,
        padding2: Dp,
        iconAlpha: Boolean,
        onClick: () -> Any?
    ) {
        // Order matters here. clip comes before background, so the gradient is cut to the rounded
        // shape. padding comes before clickable, so only the padded content area reacts to taps.
        // cornerRadius is a percentage of the shorter side, so 50 gives pill-shaped ends.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(cornerRadius))
                .background(brush)
                .padding(horizontal = padding1, vertical = padding2)
                .clickable { onClick() },
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier =
                Modifier
                    .align(Alignment.Center),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // A null icon draws neither the image nor the spacer, so a text-only button has no
                // leading gap. A non-null value must be a drawable resource id for
                // painterResource.
                if (icon != null) {
                    Image(
                        painter = painterResource(id = icon),
                        contentDescription = "",
                        modifier =
                        Modifier
                            .size(20.dp)
                    )
                    // The 9dp gap appears only when an icon is present, so the text sits 20dp +
                    // 9dp to the right of the icon's start.
                    Spacer(modifier = Modifier.width(9.dp))
                }
                // An empty label skips the Text, which gives an icon-only button. textSize is read
                // as sp, so 16 becomes 16.sp.
                if (buttonText != "") {
                    Text(text = buttonText, color = color, fontSize = textSize.sp)
                }
            }
        }
    }

    /**
     *  自定义输入框
     *
     * @param text 输入框的文本内容
     * @param color 输入框的颜色
     * @param valueChange 文本内容发生变化时触发
     */
    @Composable
    fun textFieldCustom(text: String, color: Color, valueChange: (String) -> Unit){
        KeyboardOptions.Default
        // 装饰框读取的是最后赋值的对齐方式
        var alignType: Alignment.Vertical = Alignment.Top
        // The Number keyboard type only chooses which soft keyboard is shown. Pasted or
        // hardware-typed text still reaches valueChange unfiltered.
        val keyBoardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Number
        )
        alignType = Alignment.CenterVertically
        val focusStateLambda: (FocusState) -> Unit = {}
        val focusStateSecondLambda: (FocusState) -> Unit = {}
        // The style starts from the ambient LocalTextStyle and overrides colour, size and
        // alignment. Typed text is therefore always dark grey, 25sp and centred, while the color
        // argument only paints the field background.
        val textStyle = LocalTextStyle.current.copy(
            color = Color.DarkGray,
            fontSize = 25.sp,
            textAlign = TextAlign.Center
        )

        // The value is controlled: the shown text changes only when the caller stores the string
        // passed to valueChange and feeds it back as text. The box is a fixed 150 by 50 dp, with
        // corners rounded at 10 percent.
        BasicTextField(
            value = text,
            onValueChange = valueChange,

            modifier = Modifier
                .clip(RoundedCornerShape(10))
                .width(150.dp)
                .height(50.dp)
                .background(color)
                .onFocusChanged(focusStateLambda)
                .onFocusEvent(focusStateSecondLambda),
            textStyle = textStyle,
            keyboardOptions = keyBoardOptions,
            decorationBox = @Composable { innerTextField ->

                Row(
                    modifier = Modifier
                        .border(1.dp, ThemeColors.tealColorValue)
                        .padding(horizontal = 10.dp, vertical = 3.dp),
                    verticalAlignment = alignType,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // innerTextField is the editable text itself and must be called exactly once
                    // inside the decoration box. Here it sits inside the bordered row, inset by
                    // the 10dp and 3dp padding.
                    innerTextField()
                }
            }
        )

    }
}

/*
 * Draws the body of an input dialog as a composable function object: an optional title and
 * message, a text field bound to textState, and, when a hint is set, one or two buttons. The text
 * field writes every edit back into textState. The confirm button later reads that state, or
 * toggleState when returnType equals Dialog.RETURN_TYPE_INT, and passes it to input.callback. Both
 * MutableState objects come from the caller, so the caller owns the values and they survive
 * recomposition.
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
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evlevel.oldphoneaswebcam.R
import com.evlevel.oldphoneaswebcam.common.df_input

/**
 * Implements the composable function type, so an instance can be passed wherever a content lambda
 * is expected; invoke draws the body.
 */
class InputScreenContent(private val input:df_input, private val textState: MutableState<String>, private val toggleState: MutableState<Boolean>): @Composable () -> Unit{
    @Composable override fun invoke(){
        Box(modifier = Modifier
            .clipToBounds()
            .padding(35.dp), contentAlignment = Alignment.TopStart){
            Column(modifier = Modifier.align(Alignment.Center),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally) {
                // An empty string counts as not set, so an empty title or message draws nothing,
                // and no spacer is drawn either.
                if(input.title != "")
                    Text(input.title, fontSize = 24.sp, color = Color.DarkGray)
                if(input.message != ""){
                    Spacer(modifier = Modifier.height(20.dp))
                    Text(input.message, fontSize = 16.sp, color = Color.DarkGray)
                }
                Spacer(modifier = Modifier.height(25.dp))
                // Edits reach the screen only through this lambda; without writing
                // textState.value, the field would show the old text again on the next
                // recomposition.
                CustomComponents.textFieldCustom(textState.value, Color(0xFFF0F0F0), { update -> textState.value = update })
                // Buttons exist only when hint is non-empty, since hint labels the confirm button;
                // with hint set to "" this body draws no buttons at all.
                if(input.hint != ""){
                    val icon = if(input.cancelable) R.drawable.accept else null
                    Spacer(modifier = Modifier.height(25.dp))
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        CustomComponents.buttonRow(input.hint, icon, ThemeBrushes.primary, 14, Color(0xFFF0F0F0), 25, 10.dp, 10.dp, false) {
                            // If returnType equals Dialog.RETURN_TYPE_INT the callback gets
                            // toggleState's Boolean, otherwise the current text, so typing "abc"
                            // under another return type sends "abc".
                            if(input.callback != null) input.callback!!.invoke(Dialog.TYPE_INPUT, if(input.returnType == Dialog.RETURN_TYPE_INT) toggleState.value else textState.value)
                            // dismiss runs after the callback, so the callback sees the value
                            // before the dialog closes; a non-cancelable input stays open after
                            // confirming.
                            if(input.cancelable) input.dismiss()
                        }
                        if(input.inputText != ""){
                            val icon1 = if(input.cancelable) R.drawable.cancel else null
                            Spacer(modifier = Modifier.width(25.dp))
                            // This button always sends null and calls dismiss whatever cancelable
                            // is, unlike the confirm button.
                            CustomComponents.buttonRow(input.inputText, icon1, ThemeBrushes.teal, 14, Color(0xFFF0F0F0), 25, 10.dp, 10.dp, false) { if(input.callback != null) input.callback!!.invoke(Dialog.TYPE_INPUT, null); input.dismiss() }
                        }
                    }
                }
            }
        }
    }
}

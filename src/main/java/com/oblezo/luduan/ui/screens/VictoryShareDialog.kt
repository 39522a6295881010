/*
 * Shows shareable cards in a dialog. VictoryShareDialog passes a word-count heading, and
 * ShareCardDialog lays out any heading above the story and source. ShareCardDialog records the
 * card's bounds as it is laid out and keeps a sharing flag. Both go with the context, view and
 * share text into the share button's click action, and the same flag is shown in the button's
 * label. Closing calls onDismiss, as a tap outside does.
 */
package com.oblezo.luduan.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.oblezo.luduan.ui.theme.adaptiveCard
import com.oblezo.luduan.ui.theme.adaptiveCinnabar
import com.oblezo.luduan.ui.theme.adaptivePaper
import com.oblezo.luduan.ui.theme.adaptiveXuan

/** 十词里程碑分享卡。 */
@Composable
fun VictoryShareDialog(learnedCount: Int, source: String, story: String, onDismiss: () -> Unit) {
    // The count is both the shared title and the big heading, so two nodes carry the same text.
    ShareCardDialog("已学 $learnedCount 词", story, source, onDismiss) {
        Text("已学 $learnedCount 词", color = adaptiveCinnabar(), fontFamily = FontFamily.Serif, fontSize = 28.sp)
    }
}

/**
 * A card to share, headed by [heading] and ending in the story and source; "分享图片" sends a
 * screenshot cropped to the card with [title], the story and the source as text.
 */
@Composable
internal fun ShareCardDialog(
    title: String,
    story: String,
    source: String,
    onDismiss: () -> Unit,
    heading: @Composable ColumnScope.() -> Unit
) {
    // Stays null until the card has been laid out once.
    val cardBounds = remember { mutableStateOf<Rect?>(null) }
    // Shared by the click action and the button label, so both see the same flag.
    val sharing = remember { mutableStateOf(false) }
    // Tied to the composition, so its coroutines are cancelled when the dialog leaves.
    val scope = rememberCoroutineScope()
    Dialog(onDismissRequest = onDismiss) {
        // Read inside the dialog: the card's bounds are relative to the dialog's own view.
        val share = ShareClickAction(scope, sharing, cardBounds, LocalContext.current, "$title\n$story\n$source", LocalView.current)
        Surface(shape = RoundedCornerShape(16.dp), color = adaptivePaper()) {
            Column(modifier = Modifier.padding(16.dp)) {
                // Gets the same cardBounds state that the share action reads, so the card's
                // position is known for cropping.
                Card(
                    modifier = Modifier.fillMaxWidth().onGloballyPositioned(CardBoundsListener(cardBounds)),
                    colors = CardDefaults.cardColors(containerColor = adaptiveCard())
                ) {
                    Column(modifier = Modifier.fillMaxWidth().padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        heading()
                        Text(story, modifier = Modifier.padding(vertical = 12.dp), color = adaptiveXuan(), fontFamily = FontFamily.Serif, fontSize = 15.sp)
                        // fillMaxWidth gives the text the card's width, so End alignment pushes it
                        // right inside a centred column.
                        Text(source, modifier = Modifier.fillMaxWidth(), color = Color.Gray, fontSize = 13.sp, textAlign = TextAlign.End)
                    }
                }
                Row(modifier = Modifier.fillMaxWidth().padding(top = 12.dp), horizontalArrangement = Arrangement.End) {
                    // Closes in the same way as a tap outside the dialog.
                    TextButton(onClick = onDismiss, content = victoryShareCloseLabel)
                    Button(onClick = share, colors = ButtonDefaults.buttonColors(containerColor = adaptiveCinnabar())) {
                        ShareButtonLabel(sharing)
                    }
                }
            }
        }
    }
}

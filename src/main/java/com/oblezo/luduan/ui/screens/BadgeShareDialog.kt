/*
 * Fills ShareCardDialog with a newly unlocked badge: its image, name, description and one phrase,
 * above the story and source that ShareCardDialog adds.
 */
package com.oblezo.luduan.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.oblezo.luduan.ui.components.BadgeImageView
import com.oblezo.luduan.ui.theme.adaptiveCinnabar
import com.oblezo.luduan.ui.theme.adaptiveXuan

/** 新解锁徽章分享卡：徽章、其说明，与范围内的一个词。 */
@Composable
fun BadgeShareDialog(
    name: String,
    imageName: String,
    sealText: String,
    description: String,
    phrase: String,
    source: String,
    story: String,
    onDismiss: () -> Unit
) {
    // The first argument becomes the first line of the shared text, for example "获得勋章「初入学堂」 温故知新".
    ShareCardDialog("获得勋章「$name」 $phrase", story, source, onDismiss) {
        // Drawn as unlocked, so at full opacity.
        BadgeImageView(LocalContext.current, imageName, sealText, isUnlocked = true, size = 96)
        Text("获得勋章「$name」", color = adaptiveCinnabar(), fontFamily = FontFamily.Serif, fontSize = 20.sp)
        Text(description, color = adaptiveXuan(), fontSize = 13.sp)
        Text("【$phrase】", color = adaptiveXuan(), fontFamily = FontFamily.Serif, fontSize = 20.sp, fontWeight = FontWeight.Bold)
    }
}

/*
 * Draws a badge as its asset image with its seal text on top, faded when the badge is locked.
 */
package com.oblezo.luduan.ui.components

import android.content.Context
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.oblezo.luduan.ui.theme.PaperWhite

/** The badge's image (assets badges/<imageName>.png) with its seal text; dimmed while locked. */
@Composable
fun BadgeImageView(context: Context, imageName: String, sealText: String, isUnlocked: Boolean, size: Int) {
    // Decoded once per imageName. A missing or unreadable asset gives null, and then only the seal
    // text shows.
    val bitmap = remember(imageName) {
        try { context.assets.open("badges/$imageName.png").use { BitmapFactory.decodeStream(it) } } catch (_: Exception) { null }
    }
    Box(Modifier.size(size.dp).alpha(if (isUnlocked) 1f else 0.35f), contentAlignment = Alignment.Center) {
        bitmap?.let { Image(it.asImageBitmap(), contentDescription = imageName, modifier = Modifier.fillMaxSize()) }
        // The text is a third of the box size; for example, size 96 gives 32 sp.
        Text(sealText, color = PaperWhite, fontFamily = FontFamily.Serif, fontSize = (size / 3).sp)
    }
}

/*
 * On click, captures the view as a bitmap, crops it to the card bounds recorded by the layout
 * listener, and passes the image with text to ShareHelper. The sharing flag blocks repeated taps
 * until ShareHelper returns.
 */
package com.oblezo.luduan.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.core.view.drawToBitmap
import com.oblezo.luduan.ui.components.ShareHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ShareClickAction(
    private val scope: CoroutineScope,
    private val sharing: MutableState<Boolean>,
    private val cardBounds: MutableState<Rect?>,
    private val ctx: Context,
    private val shareText: String,
    private val view: View,
) : () -> Unit {
    override fun invoke() {
        // Ignores taps while a share is running or before the card has been measured, because
        // cropping needs bounds.
        if (sharing.value || cardBounds.value == null) return
        sharing.value = true
        scope.launch {
            val bounds = cardBounds.value!!
            val screenshot = withContext(Dispatchers.Main) {
                // Snapshot the whole view, then crop to the card bounds clamped to the bitmap size
                val full = view.drawToBitmap(Bitmap.Config.ARGB_8888)
                val left = bounds.left.toInt().coerceIn(0, full.width - 1)
                val top = bounds.top.toInt().coerceIn(0, full.height - 1)
                // The minimums left + 1 and top + 1 keep the crop at least one pixel wide and
                // tall. For example, on a 1080-wide bitmap a left of 2000 becomes 1079 and right
                // becomes 1080.
                val right = bounds.right.toInt().coerceIn(left + 1, full.width)
                val bottom = bounds.bottom.toInt().coerceIn(top + 1, full.height)
                Bitmap.createBitmap(full, left, top, right - left, bottom - top)
            }
            ShareHelper.shareImageAndText(ctx, screenshot, shareText)
            sharing.value = false
        }
    }
}

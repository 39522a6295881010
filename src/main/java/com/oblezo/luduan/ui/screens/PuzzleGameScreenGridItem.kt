/*
 * Draws one character tile of a puzzle grid from the engine's state at index. Whether the tile is
 * used or is the engine's highlighted hint decides its background, border width and colour, and
 * text colour. Clicking an unused tile passes its index to engine.addToTarget, and the tile
 * redraws from the engine's updated state.
 */
package com.oblezo.luduan.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.oblezo.luduan.engine.PuzzleEngine
import com.oblezo.luduan.ui.theme.adaptiveBorder
import com.oblezo.luduan.ui.theme.adaptiveCard
import com.oblezo.luduan.ui.theme.adaptiveCinnabar
import com.oblezo.luduan.ui.theme.adaptiveGold
import com.oblezo.luduan.ui.theme.adaptiveXuan

@Composable
fun LazyGridItemScope.PuzzleGameScreenGridItem(index: Int, engine: PuzzleEngine, multi: Boolean) {
    // A used tile counts as selected; index must be a valid position in engine.tiles.
    val selected = engine.tiles[index].isUsed
    // Only the tile whose index equals engine.highlightedTileIndex is shown as the hint.
    val isHint = engine.highlightedTileIndex == index
    // Multi mode uses smaller tiles: 44 dp high with 22 sp text, against 54 dp and 24 sp
    // otherwise.
    val tileHeight = if (multi) 44.dp else 54.dp
    val tileFontSize = if (multi) 22.sp else 24.sp

    // Selected wins over hint for colour, so a used and highlighted tile gets a cinnabar border,
    // though the hint's 3 dp width still applies.
    val borderColor = when {
        selected -> adaptiveCinnabar()
        isHint -> adaptiveGold()
        else -> adaptiveBorder()
    }

    // Clicks are disabled once a tile is selected, so this tile never calls addToTarget again while
    // it stays selected.
    Box(
        modifier = Modifier
            .height(tileHeight)
            .clip(RoundedCornerShape(12.dp))
            .background(if (selected) adaptiveCinnabar().copy(alpha = 0.1f) else adaptiveCard())
            .border(
                if (isHint) 3.dp else if (selected) 2.dp else 1.dp,
                borderColor,
                RoundedCornerShape(12.dp)
            )
            .clickable(enabled = !selected) { engine.addToTarget(index) },
        contentAlignment = Alignment.Center
    ) {
        Text(
            engine.tiles[index].char,
            fontSize = tileFontSize,
            fontFamily = FontFamily.Serif,
            color = if (selected) adaptiveCinnabar() else adaptiveXuan()
        )
    }
}

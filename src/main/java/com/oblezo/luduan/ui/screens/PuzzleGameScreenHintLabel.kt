/*
 * Shows the hint label in cinnabar, switching to its second wording once the engine reports the
 * pinyin hint as revealed.
 */
package com.oblezo.luduan.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.oblezo.luduan.engine.PuzzleEngine
import com.oblezo.luduan.ui.theme.adaptiveCinnabar

@Composable
fun RowScope.PuzzleGameScreenHintLabel(engine: PuzzleEngine) {
    Text(
        if (engine.isPinyinHintRevealed) "已提示读音 · 继续" else "提示读音",
        color = adaptiveCinnabar()
    )
}

/*
 * Returns a lambda that reveals the engine's pinyin hint, then sets showHint false.
 */
package com.oblezo.luduan.ui.screens

import androidx.compose.runtime.MutableState

import com.oblezo.luduan.engine.PuzzleEngine

fun PuzzleGameScreenRevealHint(engine: PuzzleEngine, showHint: MutableState<Boolean>) = {
    engine.revealPinyinHint()
    showHint.value = false
}

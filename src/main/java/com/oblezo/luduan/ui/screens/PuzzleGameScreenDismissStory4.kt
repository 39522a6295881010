/*
 * Returns a click handler that, when invoked, sets showStory to false.
 */
package com.oblezo.luduan.ui.screens

import androidx.compose.runtime.MutableState

fun PuzzleGameScreenDismissStory4(showStory: MutableState<Boolean>) = { showStory.value = false }

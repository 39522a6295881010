/*
 * Returns a lambda that hides the hint by setting showHint to false.
 */
package com.oblezo.luduan.ui.screens

import androidx.compose.runtime.MutableState

fun PuzzleGameScreenHideHint(showHint: MutableState<Boolean>) = { showHint.value = false }

/*
 * Holds composable lambdas in vals, each used as the content of a puzzle-screen button or dialog
 * slot. The RowScope receiver matches the content parameter of Button and TextButton, so each val
 * is passed there directly. Colours from the adaptive functions follow the system theme when the
 * label composes. Color.Gray and PaperWhite are fixed and look the same in both themes.
 */
package com.oblezo.luduan.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.oblezo.luduan.ui.theme.adaptiveCinnabar
import com.oblezo.luduan.ui.theme.adaptiveGold
import com.oblezo.luduan.ui.theme.adaptiveXuan
import com.oblezo.luduan.ui.theme.PaperWhite

/**
 * The colour is looked up each time the label composes, not once when this val is initialized.
 */
internal val puzzleBackLabel: @Composable (RowScope.() -> Unit) = {
                    Text("←", color = adaptiveXuan(), fontSize = 20.sp)
                }

/**
 * Emoji only. With no colour given, Text takes its colour from the surrounding content.
 */
internal val puzzleHintLabel: @Composable (RowScope.() -> Unit) = {
                            Text("✨", fontSize = 16.sp)
                    }

/**
 * Fixed gray, the same in light and dark theme.
 */
internal val puzzleResetLabel: @Composable (RowScope.() -> Unit) = {
                        Text("重置", color = Color.Gray, fontSize = 14.sp)
                    }

/**
 * PaperWhite text, fixed for both themes.
 */
internal val puzzleSubmitLabel: @Composable (RowScope.() -> Unit) = {
                        Text("完成拼字", color = PaperWhite, fontSize = 14.sp)
                    }

/**
 * Same text as the other close labels but kept separate, so each can be restyled alone.
 */
internal val puzzleHintCloseLabel: @Composable (RowScope.() -> Unit) = {
                Text("关闭", color = Color.Gray)
        }

/**
 * Plain () -> Unit with no RowScope receiver, so it fits slots such as a dialog title.
 */
internal val puzzleHintDialogTitle: @Composable (() -> Unit) = {
                    Text("甪端灵感", color = adaptiveCinnabar(), fontFamily = FontFamily.Serif)
                }

/**
 * PaperWhite text, fixed for both themes.
 */
internal val puzzleBackToShelfLabel: @Composable (RowScope.() -> Unit) = {
                Text("返回书架", color = PaperWhite)
        }

/**
 * No RowScope receiver, so it fits a dialog's title slot. The gold follows the system theme.
 */
internal val puzzleVolumeCompleteTitle: @Composable (() -> Unit) = {
                    Text(
                        "本卷已全部完成！",
                        color = adaptiveGold(),
                        fontSize = 20.sp,
                        fontFamily = FontFamily.Serif
                    )
                }

/**
 * Larger than the hint dialog's close label, at 16 sp.
 */
internal val puzzleCloseLabel: @Composable (RowScope.() -> Unit) = {
                Text("关闭", color = Color.Gray, fontSize = 16.sp)
        }

/**
 * PaperWhite text, fixed for both themes.
 */
internal val puzzleNextLevelLabel: @Composable (RowScope.() -> Unit) = {
                Text("下一关 >", color = PaperWhite, fontSize = 16.sp)
        }

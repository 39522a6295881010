/*
 * Defines the app's colours: fixed brand colours, plus composable pairs that pick a light or dark
 * value from the system theme. The theme is read when each function composes, so changing
 * LocalConfiguration's night mode flips every adaptive colour, as AppTest relies on.
 */
package com.oblezo.luduan.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * These fixed colours do not change with the theme; the adaptive pairs build on them.
 */
val CinnabarRed = Color(0xFFB23A2E)
val CinnabarRedDark = Color(0xFFE8796C)
val CloudGold = Color(0xFF9A7226)
val CloudGoldDark = Color(0xFFE0BE6E)
val PaperWhite = Color(0xFFFBF7EE)

/** Each adaptive colour: the light one, or the dark one when the system theme is dark. */
@Composable
private fun adaptive(light: Color, dark: Color) = if (isSystemInDarkTheme()) dark else light

@Composable fun adaptivePaper() = adaptive(Color(0xFFF5EFE1), Color(0xFF1C1A17))
@Composable fun adaptivePaperDeep() = adaptive(Color(0xFFEAE1CC), Color(0xFF2A2622))
/**
 * In light theme the card uses the fixed PaperWhite.
 */
@Composable fun adaptiveCard() = adaptive(PaperWhite, Color(0xFF302B26))
@Composable fun adaptiveSurface() = adaptive(Color.White, Color(0xFF1C1A17))
@Composable fun adaptiveOnSurface() = adaptive(Color(0xFF2B2724), Color(0xFFEDE6DA))
@Composable fun adaptiveCinnabar() = adaptive(CinnabarRed, CinnabarRedDark)
@Composable fun adaptiveGold() = adaptive(CloudGold, CloudGoldDark)
@Composable fun adaptiveXuan() = adaptive(Color(0xFF2F2A25), Color(0xFFE9E2D5))
@Composable fun adaptiveLabel() = adaptive(Color(0xFF6B635A), Color(0xFFB3AA9E))
@Composable fun adaptiveDivider() = adaptive(Color(0xFFD9CFBD), Color(0xFF47403A))
@Composable fun adaptiveBorder() = adaptive(Color(0xFFC9BBA0), Color(0xFF5A5148))

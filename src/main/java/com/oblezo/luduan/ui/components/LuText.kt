package com.oblezo.luduan.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily

/** Text as Text draws it. */
@Composable
fun LuText(text: String, color: Color, fontFamily: FontFamily) {
    Text(text, color = color, fontFamily = fontFamily)
}

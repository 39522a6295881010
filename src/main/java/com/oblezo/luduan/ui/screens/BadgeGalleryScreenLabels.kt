/*
 * Supplies RowScope label lambdas for the badge gallery's back and close buttons.
 */
package com.oblezo.luduan.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.oblezo.luduan.ui.theme.adaptiveXuan

/**
 * The color comes from adaptiveXuan, resolved each time this content is composed.
 */
internal val badgeGalleryBackLabel: @Composable (RowScope.() -> Unit) = {
            Text("← 返回", color = adaptiveXuan(), fontSize = 16.sp)
        }

/**
 * Plain gray close text, left at the default font size.
 */
internal val badgeGalleryCloseLabel: @Composable (RowScope.() -> Unit) = {
            Text("关闭", color = Color.Gray)
        }

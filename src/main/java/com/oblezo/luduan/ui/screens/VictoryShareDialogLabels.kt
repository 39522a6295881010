/*
 * Supplies the victory share dialog's close label as a RowScope composable lambda.
 */
package com.oblezo.luduan.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * Unlike the badge gallery close label, this one sets an explicit 14sp size.
 */
internal val victoryShareCloseLabel: @Composable (RowScope.() -> Unit) = {
            Text("关闭", color = Color.Gray, fontSize = 14.sp)
        }

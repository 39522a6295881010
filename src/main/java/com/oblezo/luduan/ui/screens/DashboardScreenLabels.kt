/*
 * Supplies the dashboard's badge hall entry label as a RowScope composable lambda.
 */
package com.oblezo.luduan.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.oblezo.luduan.ui.theme.adaptiveCinnabar

/**
 * The cinnabar tint is resolved on each composition through adaptiveCinnabar.
 */
internal val dashboardBadgeHallLabel: @Composable (RowScope.() -> Unit) = {
            Text("勋章馆", fontSize = 14.sp, color = adaptiveCinnabar())
        }

/*
 * Shows the share button's text, which reads "processing..." while the shared sharing flag is true
 * and "share image" otherwise, so the label follows the share action's progress.
 */
package com.oblezo.luduan.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp
import com.oblezo.luduan.ui.theme.PaperWhite

@Composable
internal fun RowScope.ShareButtonLabel(sharing: MutableState<Boolean>) {
    Text(
        text = if (sharing.value) "处理中..." else "分享图片",
        color = PaperWhite,
        fontSize = 14.sp
    )
}

/*
 * Renders one answer slot of a lazy grid as a bordered box that shows a pinyin line above either
 * the placed character or a grey placeholder bar. It reads the placed tile from engine.target[i]
 * and the expected character from the current level's targetPhrase[i]. Tapping a filled slot hands
 * the slot index back to engine.removeFromTarget.
 */
package com.oblezo.luduan.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import com.oblezo.luduan.data.models.LevelModel
import com.oblezo.luduan.engine.PinyinHelper
import com.oblezo.luduan.engine.PuzzleEngine
import com.oblezo.luduan.ui.theme.adaptiveBorder
import com.oblezo.luduan.ui.theme.adaptiveCard
import com.oblezo.luduan.ui.theme.adaptiveCinnabar
import com.oblezo.luduan.ui.theme.adaptiveGold

/** 答案槽位格子：显示拼音提示与已选的字。 */
private class PuzzleTileItemContent(
    private val engine: PuzzleEngine,
    private val slotHeight: Dp,
    private val currentLevel: MutableState<LevelModel>,
    private val multi: Boolean,
    private val pinyinFontSize: TextUnit,
    private val charFontSize: TextUnit
) {
    /**
     * Precondition: i must be a valid index into both engine.target and the current level's
     * targetPhrase, or the lookups throw.
     */
    @Composable operator fun invoke(scope: LazyGridItemScope, i: Int) {
        // Slot i counts as filled once the engine holds a tile in it.
        val selected = engine.target[i] != null
        // The placed character drives three things: which pinyin is shown, the pinyin colour, and
        // whether the character or the placeholder bar is drawn.
        val ch = engine.target[i]?.char
        // The target character is made a String because PinyinHelper.pinyin is called with
        // Strings. The range check below takes code points U+4E00 up to U+9FFF, so a Latin letter
        // such as 'A' never gets a hint.
        val targetChar = currentLevel.value.targetPhrase[i].toString()
        // 目标字是否为 CJK 统一汉字
        val isHan = targetChar[0] >= '\u4e00' && targetChar[0] < '\ua000'
        // 预解析拼音
        val slotPinyin = if (ch != null) PinyinHelper.pinyin(ch)
                         else if (engine.isPinyinHintRevealed && isHan) PinyinHelper.pinyin(targetChar)
                         else null
        // Only a filled slot reacts to taps, calling removeFromTarget with this slot's index; tapping
        // an empty slot does nothing.
        Box(modifier = Modifier.height(slotHeight).clip(RoundedCornerShape(12.dp)).background(adaptiveCard())
            .border(2.dp, if (selected) adaptiveCinnabar() else adaptiveBorder(), RoundedCornerShape(12.dp))
            .clickable { if (selected) engine.removeFromTarget(i) }, contentAlignment = Alignment.Center) {
            // The pinyin row always sits above the character row.
            Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                // A single space stands in for missing pinyin, so the row keeps its fixed height
                // and the character below it does not move. Revealed hints use gold and placed
                // pinyin uses cinnabar at 0.9 alpha.
                Text(text = slotPinyin ?: " ", modifier = Modifier.height(if (multi) 15.dp else 17.dp),
                    color = if (ch != null) adaptiveCinnabar().copy(alpha = .9f) else adaptiveGold(),
                    fontSize = pinyinFontSize, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
                // An empty slot draws a 28×3 dp faint grey bar where the character would go.
                if (ch != null) Text(text = ch, color = adaptiveCinnabar(), fontSize = charFontSize, fontFamily = FontFamily.Serif)
                else Box(Modifier.width(28.dp).height(3.dp).clip(RoundedCornerShape(1.5.dp)).background(Color.Gray.copy(alpha = .25f)))
            }
        }
    }
}

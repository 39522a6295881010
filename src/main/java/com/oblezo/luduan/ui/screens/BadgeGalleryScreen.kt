/*
 * Renders a badge gallery from a GameRepository: a row of category chips filters the badges, they
 * are laid out in a grid, and tapping one opens a detail dialog. BadgeGalleryScreen keeps two
 * pieces of Compose state. The selected category keys the remembered filtered list that feeds the
 * grid. The selected badge, when non-null, shows the dialog. Both the grid cells and the dialog
 * ask the repository for unlock status and a (learned, total) progress pair. The dialog also picks
 * a showcase word from the badge's phrase range and splits that word's source text into dynasty
 * and person.
 */
package com.oblezo.luduan.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.oblezo.luduan.data.GameRepository
import com.oblezo.luduan.data.models.BadgeCategory
import com.oblezo.luduan.data.models.BadgeModel
import com.oblezo.luduan.ui.components.BadgeImageView
import com.oblezo.luduan.ui.theme.adaptiveCinnabar
import com.oblezo.luduan.ui.theme.adaptiveGold
import com.oblezo.luduan.ui.theme.adaptivePaper
import com.oblezo.luduan.ui.theme.adaptiveXuan

@Composable
fun BadgeGalleryScreen(repo: GameRepository, onBack: () -> Unit) {
    // Reading through the delegate makes the screen recompose when repo.unlockedBadges changes;
    // its size feeds the counter in the top bar.
    val unlocked by repo.unlockedBadges
    val totalBadges = repo.badges.size
    // Starts on ACADEMIC. The type is nullable, and a null category would fall through to the
    // whole badge list below, but every tab sets a non-null value.
    var selectedCategory by remember { mutableStateOf<BadgeCategory?>(BadgeCategory.ACADEMIC) }
    var selectedBadge by remember { mutableStateOf<BadgeModel?>(null) }

    // Recomputed only when selectedCategory changes, so a change to repo.badges under the same
    // category keeps the earlier list.
    val filtered = remember(selectedCategory) {
        // Each badge's category field is converted with BadgeCategory.from before the compare, so
        // a badge whose value does not map to the selected category is left out.
        selectedCategory?.let { cat -> repo.badges.filter { BadgeCategory.from(it.category) == cat } }
            ?: repo.badges
    }

    Column(modifier = Modifier.fillMaxSize().background(adaptivePaper())) {
        // Top bar
        Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) {
                Text("← 返回", color = adaptiveCinnabar(), fontFamily = FontFamily.Serif)
            }
            // Two equal-weight spacers split the free space evenly, which places the title midway
            // between the back button and the counter.
            Spacer(Modifier.weight(1f))
            Text("勋章馆", fontSize = 20.sp, fontFamily = FontFamily.Serif, color = adaptiveCinnabar())
            Spacer(Modifier.weight(1f))
            // Counts unlocked badges against all badges, not just the current tab; for example, 3
            // unlocked of 30 reads "3 / 30" on every tab.
            Text("${unlocked.size} / $totalBadges", fontSize = 16.sp, fontFamily = FontFamily.Serif, color = adaptiveCinnabar())
        }

        // Category tabs
        val tabs = listOf(BadgeCategory.ACADEMIC, BadgeCategory.CLASSICS, BadgeCategory.CHARACTER)
        LazyRow(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Only the three categories in tabs get chips, each labelled with its rawValue.
            items(tabs.size) { i ->
                val cat = tabs[i]
                // Tapping a chip sets selectedCategory, which re-keys the filtered list above and
                // recomposes the grid.
                FilterChip(
                    selected = selectedCategory == cat,
                    onClick = { selectedCategory = cat },
                    label = { Text(cat.rawValue) },
                )
            }
        }

        Spacer(Modifier.height(12.dp))

        // Badge grid
        LazyVerticalGrid(
            columns = GridCells.Adaptive(100.dp),
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
            contentPadding = PaddingValues(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // GridCells.Adaptive(100.dp) fits as many columns of at least 100dp as the width
            // allows, so the column count follows the screen size.
            items(filtered.size) { i ->
                val badge = filtered[i]
                // Status and progress are queried per cell on each composition of the item rather
                // than cached.
                val isUnlocked = repo.isBadgeUnlocked(badge.id)
                val progress = repo.badgeProgress(badge.id)
                // Tapping anywhere in the cell stores the badge in selectedBadge, which opens the
                // detail dialog further down.
                Column(
                    modifier = Modifier
                        .padding(4.dp)
                        .clickable { selectedBadge = badge },
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    BadgeImageView(
                        context = LocalContext.current,
                        imageName = badge.imageName,
                        sealText = badge.sealText,
                        isUnlocked = isUnlocked,
                        size = 72,
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        badge.name,
                        fontSize = 11.sp,
                        fontFamily = FontFamily.Serif,
                        color = if (isUnlocked) adaptiveXuan() else Color.Gray,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    // progress is a (learned, total) pair. The count shows only when total is
                    // positive, so (5, 20) shows "5/20", while a badge with a zero total shows
                    // just its name.
                    if (progress.second > 0) {
                        val (learned, total) = progress
                        Text(
                            "$learned/$total",
                            fontSize = 10.sp,
                            color = if (isUnlocked) adaptiveGold() else Color.Gray.copy(alpha = 0.5f),
                        )
                    }
                }
            }
        }
    }

    // Detail dialog
    selectedBadge?.let { badge ->
        val isUnlocked = repo.isBadgeUnlocked(badge.id)
        // Re-queried here so the dialog reflects current repository state rather than values
        // captured by the grid cell.
        val progress = repo.badgeProgress(badge.id)
        // Dismissing, by back press or by tapping outside, clears selectedBadge, which removes
        // this whole block on the next composition.
        Dialog(onDismissRequest = { selectedBadge = null }) {
            // Full width and 70% of the available height; the inner column scrolls when the
            // content is taller than that.
            Surface(
                modifier = Modifier.fillMaxWidth().fillMaxHeight(0.7f),
                shape = RoundedCornerShape(16.dp),
                color = adaptivePaper(),
            ) {
                Column(
                    modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        BadgeImageView(
                            context = LocalContext.current,
                            imageName = badge.imageName,
                            sealText = badge.sealText,
                            isUnlocked = isUnlocked,
                            size = 128,
                        )
                        Spacer(Modifier.width(16.dp))
                        Column(Modifier.weight(1f)) {
                            Text(badge.name, fontSize = 18.sp, fontFamily = FontFamily.Serif, color = adaptiveCinnabar())
                            Text(
                                if (isUnlocked) "已解锁" else "未解锁",
                                fontSize = 13.sp,
                                color = if (isUnlocked) adaptiveGold() else Color.Gray,
                            )
                        }
                    }
                    Spacer(Modifier.height(16.dp))
                    // Unlike the grid, this line shows even when total is zero, reading "进度：0 / 0
                    // 词".
                    val (learned, total) = progress
                    Text("进度：$learned / $total 词", fontSize = 15.sp, fontFamily = FontFamily.Serif, color = adaptiveCinnabar())
                    Spacer(Modifier.height(8.dp))
                    Text(badge.description, fontSize = 15.sp, fontFamily = FontFamily.Serif, color = adaptiveXuan())

                    // Showcase word — prefer a learned one, fallback to the first word of the badge's range
                    Spacer(Modifier.height(16.dp))
                    // Keyed on badge.id, so the choice is made once per badge shown.
                    // learnedPhrases is read inside but is not a key, so learning a word while the
                    // dialog is open does not change the pick.
                    val showcase = remember(badge.id) {
                        val range = repo.badgeRanges[badge.id]
                        val words = repo.allWordsPublic()
                        // associateBy keeps the last word for a duplicated phrase.
                        val lookup = words.associateBy { it.phrase }
                        // Phrases with no matching word are dropped. A badge missing from
                        // badgeRanges gets an empty list and so no showcase.
                        val collected = range?.orderedPhrases?.mapNotNull { lookup[it] } ?: emptyList()
                        val learnedWords = collected.filter { repo.learnedPhrases.value.contains(it.phrase) }
                        // Returns the first learned word in range order if there is one, otherwise
                        // the first collected word, and null when the list is empty, which hides
                        // the showcase section.
                        if (learnedWords.isNotEmpty()) learnedWords.firstOrNull() else collected.firstOrNull()
                    }
                    showcase?.let { w ->
                        val dynasty = if (w.source.contains("·")) {
                            // Dynasty is the text before the first "·"; for an example source of
                            // "唐·李白《静夜思》" it yields "唐".
                            w.source.substringBefore("·")
                        } else ""
                        val author = if (w.source.contains("·")) {
                            // Takes the text after the first "·" and cuts it at "《". If there is
                            // no "《", substringBefore returns the whole remainder. The example
                            // above yields "李白".
                            w.source.substringAfter("·").substringBefore("《").trim()
                        } else ""
                        // The line is hidden only when both parts are empty, which happens
                        // whenever the source has no "·".
                        if (dynasty.isNotEmpty() || author.isNotEmpty()) {
                            Text(
                                "朝代：$dynasty　人物：$author",
                                fontSize = 14.sp,
                                fontFamily = FontFamily.Serif,
                                color = adaptiveCinnabar(),
                            )
                            Spacer(Modifier.height(8.dp))
                        }
                        Text(
                            "【${w.phrase}】",
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Serif,
                            color = Color(0xFF333333),
                        )
                        Spacer(Modifier.height(6.dp))
                        // Stories longer than 80 characters are cut to 80 with an ellipsis added,
                        // so a 100-character story shows its first 80 plus "…"; shorter ones show
                        // in full.
                        Text(
                            w.story.take(80) + if (w.story.length > 80) "…" else "",
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Serif,
                            color = adaptiveXuan(),
                            lineHeight = 25.sp,
                        )
                        Spacer(Modifier.height(6.dp))
                        // The full, unsplit source string is shown right-aligned under the story.
                        Text(
                            w.source,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color.Gray,
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.End,
                        )
                    }
                    Spacer(Modifier.height(16.dp))
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                        // Clears selectedBadge just as onDismissRequest does, closing the dialog.
                        TextButton(onClick = { selectedBadge = null }) { Text("关闭") }
                    }
                }
            }
        }
    }
}

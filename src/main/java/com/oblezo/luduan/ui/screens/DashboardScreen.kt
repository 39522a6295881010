/*
 * Shows the bookshelf: a header with the learned-word count and a badge-hall button, one tab per
 * volume, and the selected volume's levels as cards. The tab index, the scroll request and level
 * clicks are all owned by the caller and passed in or reported through callbacks. The learned set
 * is collected from the repository, so counts and ✓ marks refresh when completeLevel changes it.
 */
package com.oblezo.luduan.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.PrimaryScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.oblezo.luduan.data.GameRepository
import com.oblezo.luduan.data.models.LevelModel
import com.oblezo.luduan.ui.theme.adaptiveCard
import com.oblezo.luduan.ui.theme.adaptiveCinnabar
import com.oblezo.luduan.ui.theme.adaptiveGold
import com.oblezo.luduan.ui.theme.adaptivePaper
import com.oblezo.luduan.ui.theme.adaptiveXuan

/** 书架：每卷典籍一个标签页，列出该卷的关卡；已学的关卡标出其词。 */
@Composable
fun DashboardScreen(
    repository: GameRepository,
    onLevelClick: (LevelModel, Int) -> Unit,
    onBadgeGalleryClick: () -> Unit,
    selectedTab: Int,
    onTabChanged: (Int) -> Unit,
    scrollToLevelIndex: Int,
    onScrollToLevelIndexConsumed: () -> Unit
) {
    // collectAsState recomposes the screen whenever completeLevel publishes a new set.
    val learned by repository.learnedPhrases.collectAsState()
    // Tab indices follow the key order of volumes.
    val volumes = repository.volumes.keys.toList()
    // selectedTab must lie within 0 until the number of volumes, or indexing throws.
    val levels = repository.volumes.getValue(volumes[selectedTab])
    val listState = rememberLazyListState()

    // Coming back from a level scrolls to it once; -1 means nothing to scroll to.
    LaunchedEffect(scrollToLevelIndex) {
        if (scrollToLevelIndex != -1) {
            listState.scrollToItem(scrollToLevelIndex)
            // Tells the caller that the scroll is done so it can clear the request.
            onScrollToLevelIndexConsumed()
        }
    }

    Column(modifier = Modifier.fillMaxSize().background(adaptivePaper())) {
        Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("书架", fontSize = 22.sp, fontFamily = FontFamily.Serif, color = adaptiveCinnabar())
            Spacer(Modifier.weight(1f))
            // Counts distinct learned phrases, not levels.
            Text("已学 ${learned.size} 词", fontSize = 14.sp, fontFamily = FontFamily.Serif, color = adaptiveXuan())
            // The button content is the shared label lambda.
            TextButton(onClick = onBadgeGalleryClick, content = dashboardBadgeHallLabel)
        }
        PrimaryScrollableTabRow(selectedTabIndex = selectedTab, containerColor = adaptivePaper(), contentColor = adaptiveCinnabar()) {
            volumes.forEachIndexed { i, volume ->
                Tab(selected = i == selectedTab, onClick = { onTabChanged(i) },
                    text = { Text(volume, fontFamily = FontFamily.Serif) })
            }
        }
        LazyColumn(
            state = listState,
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The index is the level's position in this volume's list, the same position
            // scrollToItem takes.
            itemsIndexed(levels) { index, level ->
                Card(
                    modifier = Modifier.fillMaxWidth().clickable { onLevelClick(level, index) },
                    colors = CardDefaults.cardColors(containerColor = adaptiveCard())
                ) {
                    Row(modifier = Modifier.padding(16.dp)) {
                        Text(level.title, modifier = Modifier.weight(1f), color = adaptiveXuan(), fontFamily = FontFamily.Serif)
                        // The check is by phrase, so any level whose phrase is learned gets the
                        // mark.
                        if (level.targetPhrase in learned) {
                            Text("✓ ${level.targetPhrase}", color = adaptiveGold(), fontFamily = FontFamily.Serif)
                        }
                    }
                }
            }
        }
    }
}

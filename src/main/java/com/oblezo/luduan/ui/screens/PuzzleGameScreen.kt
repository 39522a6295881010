/*
 * Shows one phrase-assembly puzzle: the player taps character tiles to fill answer cells, checks
 * the answer, and is then walked through a result dialog before moving to the next level.
 * PuzzleGameScreen owns a PuzzleEngine that is rebuilt whenever currentLevel changes, and it reads
 * the engine's target, tiles, lastFilledIndices, lastCheckState and isCompleted() to draw the
 * grids and fire effects. Completing a level records it through GameRepository and then opens
 * exactly one of three results: a badge dialog, a ten-word milestone share, or the full-screen
 * story. Each of these leads through advanceOrFinish or the badge dismiss handler to the next
 * level or to an all-done dialog, and pendingAllDone holds that last step back until a badge
 * dialog is closed.
 */
package com.oblezo.luduan.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.oblezo.luduan.data.GameRepository
import com.oblezo.luduan.data.models.BadgeModel
import com.oblezo.luduan.data.models.ClassicalSeedItem
import com.oblezo.luduan.data.models.LevelModel
import com.oblezo.luduan.engine.PuzzleEngine
import com.oblezo.luduan.ui.theme.adaptiveCard
import com.oblezo.luduan.ui.theme.adaptiveCinnabar
import com.oblezo.luduan.ui.theme.adaptiveDivider
import com.oblezo.luduan.ui.theme.adaptiveGold
import com.oblezo.luduan.ui.theme.adaptiveLabel
import com.oblezo.luduan.ui.theme.adaptiveOnSurface
import com.oblezo.luduan.ui.theme.adaptivePaper
import com.oblezo.luduan.ui.theme.adaptivePaperDeep
import com.oblezo.luduan.ui.theme.adaptiveSurface
import com.oblezo.luduan.ui.theme.adaptiveXuan
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.random.Random

@Composable
fun PuzzleGameScreen(
    level: LevelModel,
    repo: GameRepository,
    onBack: () -> Unit,
    onNextLevel: (LevelModel) -> Unit
) {
    // Seeded once from the level argument; moving on reassigns this local state, so the screen
    // switches levels without the caller passing a new level.
    var currentLevel by remember { mutableStateOf(level) }
    // Keyed on currentLevel, so each new level gets a fresh engine with empty cells and unused
    // tiles, and the effects keyed on engine state start over.
    val engine = remember(currentLevel) { PuzzleEngine(currentLevel) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // 超过 4 字的题使用紧凑布局
    val isLongPuzzle = currentLevel.targetPhrase.length > 4
    // Result flags: at most one of showStory, showVictoryShare and newlyUnlockedBadge is set by a
    // completion, and the dialogs below are drawn in declaration order when more than one is true.
    var showStory by remember { mutableStateOf(false) }
    var pendingAdvance by remember { mutableStateOf(false) }
    var showHintDialog by remember { mutableStateOf(false) }
    var newlyUnlockedBadge by remember { mutableStateOf<BadgeModel?>(null) }
    var showVictoryShare by remember { mutableStateOf(false) }
    var showAllDone by remember { mutableStateOf(false) }
    // Set when the last level is finished while a badge dialog is still open, so that closing the
    // badge dialog is what reveals the all-done dialog.
    var pendingAllDone by remember { mutableStateOf(false) }

    // 答错抖动
    var shakeOffsetX by remember { mutableFloatStateOf(0f) }

    // Collected as Compose state so the learned-word counter in the top bar and the story view
    // recomposes as the repository's set grows.
    val learnedPhrases by repo.learnedPhrases.collectAsState()
    val learnedCount = learnedPhrases.size
    // Restarts when completion flips or the level id changes; the early return makes the start of
    // a fresh, unfinished level a no-op.
    LaunchedEffect(engine.isCompleted(), currentLevel.id) {
        if (!engine.isCompleted()) return@LaunchedEffect
        // Read before completeLevel so it reflects whether the phrase was already known before
        // this completion, which is what keeps replays from firing the milestone.
        val wasLearned = currentLevel.targetPhrase in repo.learnedPhrases.value
        val newBadge = repo.completeLevel(currentLevel)
        // Read after completeLevel so the milestone test sees the count including this phrase,
        // e.g. 19 known plus a new one gives 20.
        val updated = repo.learnedPhrases.value.size
        // 稍作停顿再弹出结果
        delay(400)
        // The returned id is resolved against repo.badges; when a badge is unlocked neither story
        // nor share is opened here, and the badge dialog's dismiss handler takes over advancing.
        if (newBadge != null) {
            newlyUnlockedBadge = repo.badges.firstOrNull { it.id == newBadge }
        }
        if (newBadge == null) {
            // Milestone share fires when a newly learned phrase brings the count to 10, 20, 30…; a
            // replayed level never fires. For example, reaching 20 shows the share dialog instead
            // of the story.
            if (!wasLearned && updated > 0 && updated % 10 == 0) showVictoryShare = true
            else showStory = true
        }
    }

    // Keyed on lastCheckState, so the shake runs when the engine's check result changes to
    // INCORRECT.
    LaunchedEffect(engine.lastCheckState) {
        if (engine.lastCheckState == PuzzleEngine.CheckState.INCORRECT) {
            // Launched in the screen's own scope rather than the effect's, so the sequence keeps
            // running even if lastCheckState changes before it finishes.
            scope.launch {
                // Offsets in dp applied to the answer grid: 10, -10, 8, -8 and back to 0, about
                // 200 ms in total, with a shrinking swing.
                shakeOffsetX = 10f
                delay(50)
                shakeOffsetX = -10f
                delay(50)
                shakeOffsetX = 8f
                delay(50)
                shakeOffsetX = -8f
                delay(50)
                shakeOffsetX = 0f
            }
        }
    }

    Column(modifier = Modifier.fillMaxSize().background(adaptivePaper())) {
        // 顶栏
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextButton(onClick = onBack) {
                Text("← 返回", color = adaptiveCinnabar(), fontFamily = FontFamily.Serif)
            }
            Spacer(Modifier.width(8.dp))
            // Falls back to the level title when the category name is empty; the weight lets this
            // text take all the width the counter and buttons leave.
            Text(
                currentLevel.categoryName.ifEmpty { currentLevel.title },
                modifier = Modifier.weight(1f),
                color = adaptiveXuan(), fontFamily = FontFamily.Serif, fontSize = 15.sp
            )
            Text("已学 $learnedCount 词", color = adaptiveCinnabar(), fontSize = 13.sp, fontFamily = FontFamily.Serif)
            Spacer(Modifier.width(8.dp))
            TextButton(onClick = { showHintDialog = true }) {
                Text("💡 提示", color = adaptiveGold(), fontFamily = FontFamily.Serif)
            }
        }

        // 提示卡
        Card(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = adaptiveCard())
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                Text("释义", color = adaptiveGold(), fontFamily = FontFamily.Serif, fontSize = 14.sp)
                Spacer(Modifier.height(4.dp))
                Text(
                    currentLevel.annotation,
                    color = adaptiveXuan(), fontFamily = FontFamily.Serif, fontSize = 18.sp,
                    modifier = Modifier.fillMaxWidth().heightIn(min = 84.dp),
                    maxLines = 4
                )
            }
        }

        // Weighted spacer pushes the answer and tile grids toward the bottom, leaving the
        // annotation card at the top.
        Spacer(Modifier.weight(1f))

        // 答案格
        val cellSize = if (isLongPuzzle) 64.dp else 76.dp
        val pinyinFontSize = if (isLongPuzzle) 11.sp else 13.sp
        val hanziFontSize = if (isLongPuzzle) 24.sp else 28.sp
        // 8字词拆成 4+4 两排，其他按 5 列换行排布。
        val answerColumns = when (currentLevel.targetPhrase.length) {
            8 -> 4
            else -> minOf(currentLevel.targetPhrase.length, 5)
        }
        // Scrolling is disabled so the grid only lays out its few cells in place, and the shake
        // offset moves the whole answer row sideways.
        LazyVerticalGrid(
            columns = GridCells.Fixed(answerColumns),
            modifier = Modifier.padding(horizontal = 16.dp)
                .offset(x = shakeOffsetX.dp),
            verticalArrangement = Arrangement.spacedBy(if (isLongPuzzle) 6.dp else 10.dp),
            horizontalArrangement = Arrangement.spacedBy(if (isLongPuzzle) 6.dp else 8.dp),
            userScrollEnabled = false
        ) {
            // One cell per character of the target phrase; engine.target holds what sits at each
            // position, and null shows an empty cell.
            items(currentLevel.targetPhrase.length) { index ->
                val filled = engine.target[index]
                // Cells among the engine's most recently filled indices get a thicker gold border
                // whose alpha animates in over 400 ms.
                val isFresh = engine.lastFilledIndices.contains(index)
                val glowAlpha by animateFloatAsState(
                    targetValue = if (isFresh) 1f else 0f,
                    animationSpec = tween(durationMillis = 400),
                    label = "glow"
                )
                // Tapping any answer cell asks the engine to clear that position, whether or not
                // it is filled.
                Card(
                    modifier = Modifier.size(cellSize).clickable { engine.removeFromTarget(index) },
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = adaptivePaperDeep()),
                    border = BorderStroke(
                        if (isFresh) 2.dp else 1.dp,
                        if (isFresh) adaptiveGold().copy(alpha = glowAlpha)
                        else adaptiveDivider()
                    )
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize().padding(vertical = 8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        Text(
                            text = filled?.pinyin ?: "",
                            color = adaptiveGold().copy(alpha = 0.8f),
                            fontSize = pinyinFontSize,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 2.dp)
                        )
                        Spacer(Modifier.defaultMinSize(minHeight = 4.dp))
                        Text(
                            text = filled?.char ?: "",
                            color = adaptiveCinnabar(),
                            fontSize = hanziFontSize,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.fillMaxWidth(),
                            maxLines = 1
                        )
                    }
                }
            }
        }

        Spacer(Modifier.height(16.dp))

        // 候选格（固定 4 列）
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            userScrollEnabled = false
        ) {
            // Tile indices passed to addToTarget match engine.tiles positions; a used tile is
            // disabled and drawn dimmed at 0.38 alpha.
            items(engine.tiles.size) { index ->
                val tile = engine.tiles[index]
                val isUsed = tile.isUsed
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(92.dp)
                        .clickable(enabled = !isUsed) { engine.addToTarget(index) },
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = if (isUsed) adaptiveDivider()
                        else adaptiveCard()
                    )
                ) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(
                                tile.pinyin,
                                color = if (isUsed) adaptiveGold().copy(alpha = 0.38f)
                                else adaptiveGold(),
                                fontSize = 16.sp
                            )
                            Spacer(Modifier.height(4.dp))
                            Text(
                                tile.char,
                                color = if (isUsed) adaptiveXuan().copy(alpha = 0.38f)
                                else adaptiveXuan(),
                                fontSize = 22.sp
                            )
                        }
                    }
                }
            }
        }

        Spacer(Modifier.height(12.dp))

        // 重置 + 确定
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Reset delegates to the engine; the UI follows whatever state clearInput leaves in
            // target and tiles.
            OutlinedButton(
                onClick = { engine.clearInput() },
                modifier = Modifier.weight(1f)
            ) {
                Text("重置", fontFamily = FontFamily.Serif, color = adaptiveOnSurface())
            }
            // The check result surfaces only through engine state: lastCheckState drives the shake
            // effect and isCompleted() drives the completion effect.
            Button(
                onClick = { engine.checkAnswer() },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = adaptiveCinnabar())
            ) {
                Text("确定", fontFamily = FontFamily.Serif, color = adaptiveSurface())
            }
        }

    }

    // 关闭当前弹窗后进入下一关；没有下一关时，仍有徽章待展示则等用户关上徽章弹窗后再显示全部完成
    fun advanceOrFinish(close: () -> Unit) {
        // The calling dialog's flag is cleared first, so it disappears whichever branch follows.
        close()
        // Assigning the next level rebuilds the engine and restarts the completion effect for the
        // new id; with no next level the all-done dialog is shown now, or deferred if a badge
        // dialog is still open.
        val next = repo.nextLevel(currentLevel)
        if (next != null) currentLevel = next
        else if (newlyUnlockedBadge == null) showAllDone = true
        else pendingAllDone = true
    }

    // 全屏故事阅读
    if (showStory) {
        // Both closing the story and pressing next advance in the same way, so dismissing with
        // back also moves to the next level.
        FullScreenStory(
            level = currentLevel,
            learnedCount = learnedCount,
            onDismiss = { advanceOrFinish { showStory = false } },
            onNext = { advanceOrFinish { showStory = false } }
        )
    }

    // 本关新解锁徽章
    newlyUnlockedBadge?.let { badge ->
        // 优先展示该徽章范围内已学的词句，否则从整个范围中随机挑选
        val sample: ClassicalSeedItem? = remember(badge.id) {
            // A badge without a range entry gives an empty pool, so sample becomes null and the
            // dialog gets an empty phrase and story with the current level's source.
            val range = repo.badgeRanges[badge.id]
            val pool = repo.allWordsPublic().filter { (range?.uniquePhrases ?: emptySet()).contains(it.phrase) }
            // Phrases the player has learned within the badge's range are preferred; remember
            // keyed on the badge id keeps the same random pick across recompositions.
            val learned = pool.filter { repo.learnedPhrases.value.contains(it.phrase) }
            (if (learned.isNotEmpty()) learned else pool).randomOrNull(Random)
        }
        BadgeShareDialog(
            badge.name,
            badge.imageName,
            badge.sealText,
            badge.description,
            sample?.phrase ?: "",
            sample?.source ?: currentLevel.source,
            sample?.story ?: ""
        ) {
            // Clearing the badge first lets the other dialogs take over; if none is open and
            // nothing is deferred, this handler advances itself, since the completion effect
            // opened no story or share for a badge.
            newlyUnlockedBadge = null
            if (pendingAllDone) {
                pendingAllDone = false
                showAllDone = true
            } else if (!showVictoryShare && !showStory) {
                val next = repo.nextLevel(currentLevel)
                if (next != null) currentLevel = next else showAllDone = true
            }
        }
    }

    // 提示弹窗
    if (showHintDialog) {
        // Each press of the confirm button spends a hint; the dialog closes itself only once the
        // hint has completed the phrase, and completion then triggers the result effect.
        AlertDialog(
            onDismissRequest = { showHintDialog = false },
            containerColor = adaptivePaper(),
            confirmButton = {
                TextButton(onClick = {
                    engine.useHint()
                    if (engine.isCompleted()) showHintDialog = false
                }) {
                    // The label switches to the acknowledgement text once the engine reports
                    // completion.
                    Text(
                        if (engine.isCompleted()) "知道了"
                        else "📜 翻开典籍条目自动拼好（桃花链再打乱）",
                        color = adaptiveCinnabar(), fontFamily = FontFamily.Serif
                    )
                }
            },
            dismissButton = {
                TextButton(onClick = { showHintDialog = false }) {
                    Text("取消", color = adaptiveLabel())
                }
            },
            title = { Text("提示", fontFamily = FontFamily.Serif, color = adaptiveXuan()) },
            text = {
                Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                    Text("典籍出处：${currentLevel.source}",
                        color = adaptiveGold(), fontFamily = FontFamily.Serif, fontSize = 15.sp)
                    Spacer(Modifier.height(12.dp))
                    Text(currentLevel.story,
                        color = adaptiveXuan(), fontFamily = FontFamily.Serif, fontSize = 15.sp)
                }
            }
        )
    }

    // 全部完成庆贺
    if (showAllDone) {
        // Dismissing in any way leaves the screen through onBack rather than returning to the
        // finished puzzle.
        AlertDialog(
            onDismissRequest = { showAllDone = false; onBack() },
            containerColor = adaptivePaper(),
            confirmButton = {
                Button(
                    onClick = { showAllDone = false; onBack() },
                    colors = ButtonDefaults.buttonColors(containerColor = adaptiveCinnabar())
                ) { Text("返回书架", fontFamily = FontFamily.Serif, color = adaptiveSurface()) }
            },
            title = { Text("全部完成", fontFamily = FontFamily.Serif, color = adaptiveXuan()) },
            text = {
                Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    // Uses the current level's category name, which is the last level reached
                    // because advanceOrFinish did not replace currentLevel.
                    Text(
                        "恭喜完成「${currentLevel.categoryName}」全部词句",
                        fontFamily = FontFamily.Serif,
                        color = adaptiveCinnabar(),
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                    Spacer(Modifier.height(8.dp))
                    Text("返回书架选择其他典籍继续挑战", color = adaptiveXuan(), fontSize = 13.sp, textAlign = TextAlign.Center)
                }
            }
        )
    }

    // 十词里程碑：截图分享提示（每 10 个新词触发一次）
    if (showVictoryShare) {
        // The trailing lambda runs when the share dialog is closed and moves on through
        // advanceOrFinish like the story does.
        VictoryShareDialog(
            learnedCount,
            currentLevel.source,
            currentLevel.story
        ) {
            advanceOrFinish { showVictoryShare = false }
        }
    }
}

/** 全屏故事阅读。 */
@Composable
private fun FullScreenStory(
    level: LevelModel,
    learnedCount: Int,
    onDismiss: () -> Unit,
    onNext: () -> Unit
) {
    // Full-screen reading dialog; back presses and outside taps call onDismiss, the same handler
    // as the close button.
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = adaptivePaper()
        ) {
            // Scrolls vertically so a long story stays reachable on short screens, with padding
            // applied inside the scroll.
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(level.targetPhrase, color = adaptiveCinnabar(), fontFamily = FontFamily.Serif, fontSize = 28.sp)
                Spacer(Modifier.height(12.dp))
                Text("典籍出处：${level.source}", color = adaptiveGold(), fontFamily = FontFamily.Serif, fontSize = 15.sp)
                Spacer(Modifier.height(16.dp))
                Text(level.story, color = adaptiveXuan(), fontFamily = FontFamily.Serif, fontSize = 16.sp)
                Spacer(Modifier.height(16.dp))
                // Shows the count passed in by the caller, which already includes the phrase just
                // completed.
                Text("已学 $learnedCount 词", color = adaptiveCinnabar(), fontFamily = FontFamily.Serif, fontSize = 13.sp)
                Spacer(Modifier.height(24.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The caller passes the same advance handler for both buttons, so close and
                    // next both lead on from this level.
                    OutlinedButton(
                        onClick = onDismiss,
                        modifier = Modifier.weight(1f)
                    ) {
                        Text("关闭", fontFamily = FontFamily.Serif)
                    }
                    Button(
                        onClick = onNext,
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = adaptiveCinnabar())
                    ) {
                        Text("下一关", fontFamily = FontFamily.Serif)
                    }
                }
            }
        }
    }
}

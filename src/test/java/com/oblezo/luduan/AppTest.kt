/*
 * Runs the main user journeys in Robolectric against MainActivity. Tests tap visible text, seed
 * progress straight into the app's repository with learn, and step the Compose clock past the
 * result delay. Covered are solving with tiles and with hints, badge and milestone share dialogs,
 * reaching a volume's end, the badge gallery, scroll restoration on a short screen, and the
 * dark-theme colours.
 */
package com.oblezo.luduan

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.oblezo.luduan.ui.theme.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The jobs through MainActivity, on a screen tall enough for a level's whole tile grid. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp")
class AppTest {
    /**
     * Starts a fresh MainActivity for each test.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * The same repository the screens read, so changes made through learn show up in the UI.
     */
    private val repo get() = (rule.activity.application as LuDuanApp).repository

    /**
     * Finds the first level with that phrase across all volumes; an unknown phrase throws
     * NoSuchElementException.
     */
    private fun learn(vararg phrases: String) =
        phrases.forEach { p -> repo.completeLevel(repo.volumes.values.flatten().first { it.targetPhrase == p }) }

    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    private fun shown(text: String) = rule.onNodeWithText(text).assertExists()
    private fun gone(text: String) = rule.onNodeWithText(text).assertDoesNotExist()

    private fun open(tab: String, title: String) {
        click(tab)
        click(title)
    }

    private fun solveWithHint() {
        click("💡 提示")
        // The second tap picks the dialog option that fills in the answer.
        click("📜 翻开典籍条目自动拼好（桃花链再打乱）")
        waitForResult()
    }

    // A completed level shows its result after a 400 ms pause, which idling alone doesn't pass.
    private fun waitForResult() = rule.mainClock.advanceTimeBy(500)

    /**
     * The 论语 tab opens first and has a seventh level; 孟子 has a fifth but no seventh.
     */
    @Test fun bookshelfTabsListEachVolumesLevels() {
        shown("第7关")
        click("孟子")
        gone("第7关")
        shown("第5关")
    }

    /**
     * A wrong order first must not show the source. After reset, the right order shows it, and the
     * next level's story and the count of 1 follow.
     */
    @Test fun solvingWithTilesShowsTheStoryThenTheNextLevel() {
        open("论语", "第1关")
        "新知故温".forEach { click(it.toString()) }
        click("确定")
        gone("典籍出处：春秋·孔子《论语》")
        click("重置")
        "温故知新".forEach { click(it.toString()) }
        click("确定")
        waitForResult()
        shown("典籍出处：春秋·孔子《论语》")
        click("下一关")
        shown("学了知识，又按时去温习它。")
        shown("已学 1 词")
    }

    /**
     * Cancelling the hint dialog closes it without solving; the second try solves, and the dialog
     * shows the phrase.
     */
    @Test fun hintShowsTheStoryAndSolves() {
        open("论语", "第3关")
        click("💡 提示")
        click("取消")
        gone("取消")
        solveWithHint()
        shown("三人行必有我师")
        click("关闭")
        shown("自己不愿意承受的，不要强加给别人。")
    }

    /**
     * With 温故知新 already learned, solving the second level completes the range of 初入学堂.
     */
    @Test fun newBadgeShowsItsShareDialogAndSharesTheCard() {
        learn("温故知新")
        open("论语", "第2关")
        solveWithHint()
        shown("获得勋章「初入学堂」")
        click("分享图片")
        rule.waitForIdle()
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        val chooser = shadowOf(rule.activity).nextStartedActivity
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        @Suppress("DEPRECATION")
        assertEquals("content://com.oblezo.luduan.fileprovider/shared/share.png",
            send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
        click("关闭")
        shown("几个人同行，其中一定有可以做我老师的人。")
    }

    /**
     * Nine words are seeded, so the level solved here is the tenth.
     */
    @Test fun tenthWordShowsTheMilestoneDialog() {
        learn("温故知新", "学而时习之", "三人行必有我师", "己所不欲勿施于人", "敏而好学", "不耻下问", "见贤思齐", "揠苗助长", "五十步笑百步")
        open("孟子", "第3关")
        solveWithHint()
        shown("分享图片")
        // The count appears both in the dialog's heading and in its shared title.
        rule.onAllNodesWithText("已学 10 词").assertCountEquals(2)
        click("关闭")
        shown("金钱和地位不能使自己迷惑腐化。")
    }

    /**
     * 孟子's 第5关 is the volume's last, so the next level leads to the all-done view, and the shelf
     * then marks 得道多助.
     */
    @Test fun lastLevelOfAVolumeEndsInAllDoneAndBackToTheShelf() {
        open("孟子", "第5关")
        solveWithHint()
        click("下一关")
        shown("全部完成")
        click("返回书架")
        shown("✓ 得道多助")
    }

    @Test fun badgeGalleryShowsCountAndDetail() {
        learn("温故知新", "学而时习之")
        click("勋章馆")
        // One of three badges is unlocked after these two words.
        shown("1 / 3")
        click("初入学堂")
        shown("进度：2 / 2 词")
        shown("【温故知新】")
        click("关闭")
        gone("进度：2 / 2 词")
        click("典籍")
        shown("论语通读")
    }

    /**
     * The short screen puts 第7关 below the fold, so it is absent until scrolled to.
     */
    @Config(qualifiers = "w320dp-h470dp")
    @Test fun comingBackFromALevelScrollsToIt() {
        gone("第7关")
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("第7关"))
        click("第7关")
        click("← 返回")
        shown("第7关")
    }

    /**
     * Composes each adaptive colour once under the current configuration and once under a forced
     * night one, then compares the pairs.
     */
    @Test fun adaptiveColoursFollowTheSystemTheme() {
        val colours = listOf<@Composable () -> Color>(
            { adaptivePaper() }, { adaptivePaperDeep() }, { adaptiveCard() }, { adaptiveSurface() },
            { adaptiveOnSurface() }, { adaptiveCinnabar() }, { adaptiveGold() }, { adaptiveXuan() },
            { adaptiveLabel() }, { adaptiveDivider() }, { adaptiveBorder() })
        val light = mutableListOf<Color>()
        val dark = mutableListOf<Color>()
        rule.runOnUiThread {
            rule.activity.setContent {
                colours.forEach { light += it() }
                val night = Configuration(LocalConfiguration.current).apply {
                    uiMode = Configuration.UI_MODE_NIGHT_YES or Configuration.UI_MODE_TYPE_NORMAL
                }
                CompositionLocalProvider(LocalConfiguration provides night) { colours.forEach { dark += it() } }
            }
        }
        rule.waitForIdle()
        assertEquals(11, light.size)
        light.indices.forEach { assertNotEquals(light[it], dark[it]) }
        // The first colour, adaptivePaper, must be darker in dark theme.
        assertTrue(dark.first().luminance() < light.first().luminance())
    }
}

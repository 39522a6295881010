/*
 * Checks that GameRepository groups levels into books keyed by source name and chains them with
 * nextLevel. It also checks that completing levels reports each badge exactly once and that
 * learned phrases and badges survive into a new repository built on the same Robolectric context.
 */
package com.oblezo.luduan.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GameRepositoryTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val repo = GameRepository(context)
    /**
     * Searches every volume for the level whose target phrase matches, and throws
     * NoSuchElementException if none does.
     */
    private fun level(phrase: String) = repo.volumes.values.flatten().first { it.targetPhrase == phrase }

    @Test fun volumesAreTheBooksOfTheSources() {
        assertEquals(listOf("论语", "孟子"), repo.volumes.keys.toList())
        val lunyu = repo.volumes.getValue("论语")
        assertEquals(listOf("第1关", "温故知新"), listOf(lunyu[0].title, lunyu[0].targetPhrase))
        assertEquals(lunyu[1], repo.nextLevel(lunyu[0]))
        assertNull(repo.nextLevel(lunyu.last()))
    }

    @Test fun completingLevelsUnlocksABadgeOnceAndLasts() {
        // Completing one of the two levels that the xue_er badge needs returns no badge id and
        // leaves progress at 1 of 2.
        assertNull(repo.completeLevel(level("温故知新")))
        assertEquals(1 to 2, repo.badgeProgress("xue_er"))
        assertEquals("xue_er", repo.completeLevel(level("学而时习之")))
        // Completing the same level again returns null, so the badge id is reported only on the
        // completion that unlocks it.
        assertNull(repo.completeLevel(level("学而时习之")))
        assertEquals(setOf("温故知新", "学而时习之"), repo.learnedPhrases.value)
        assertEquals(setOf("xue_er"), repo.unlockedBadges.value)
        assertEquals(2 to 7, repo.badgeProgress("lun_yu"))

        // A second repository on the same context reads back the same phrases and badges, so
        // progress is kept outside the instance.
        val restarted = GameRepository(context)
        assertEquals(repo.learnedPhrases.value, restarted.learnedPhrases.value)
        assertTrue(restarted.isBadgeUnlocked("xue_er"))
    }
}

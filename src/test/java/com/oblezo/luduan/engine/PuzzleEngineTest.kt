/*
 * Exercises PuzzleEngine on one four-character level: how tiles are generated from the phrase and
 * the level's text, how slots are filled, taken back and cleared, how answers are checked, and how
 * a hint finishes the puzzle. The tap helper presses tiles by character, always taking the first
 * unused matching tile, and answer renders the target slots with "_" for each empty slot. The last
 * test checks PinyinHelper's tone-marked output.
 */
package com.oblezo.luduan.engine

import com.oblezo.luduan.data.models.LevelModel
import com.oblezo.luduan.engine.PuzzleEngine.CheckState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PuzzleEngineTest {
    private val level = LevelModel(0, "温故知新", "温习旧的知识，从而得到新的理解和体会。",
        "孔子说：温故而知新，可以为师矣。", "春秋·孔子《论语》", "论语", "第1关")

    /**
     * When no unused tile matches, indexOfFirst yields -1, and that value is passed to addToTarget
     * as is.
     */
    private fun PuzzleEngine.tap(chars: String) =
        chars.forEach { c -> addToTarget(tiles.indexOfFirst { !it.isUsed && it.char == c.toString() }) }

    private fun PuzzleEngine.answer() = target.joinToString("") { it?.char ?: "_" }

    @Test fun tilesAreThePhraseAndDistractorsFromTheLevelsText() {
        val engine = PuzzleEngine(level)
        // A four-character phrase yields 8 tiles, while the five-character phrase checked below
        // yields 12.
        assertEquals(8, engine.tiles.size)
        assertEquals("温故知新".toSet(), engine.tiles.map { it.char[0] }.filter { it in "温故知新" }.toSet())
        // Every tile character, distractors included, occurs in the level's annotation or story.
        assertTrue(engine.tiles.all { it.char in level.annotation + level.story })
        assertEquals("wēn", engine.tiles.first { it.char == "温" }.pinyin)
        assertEquals(12, PuzzleEngine(level.copy(targetPhrase = "学而时习之")).tiles.size)
    }

    @Test fun fillTakeBackAndReset() {
        val engine = PuzzleEngine(level)
        engine.tap("温故")
        assertEquals("温故__", engine.answer())
        // lastFilledIndices holds only the slot filled by the latest tap: after 温 then 故, that is
        // slot 1.
        assertEquals(setOf(1), engine.lastFilledIndices)
        engine.removeFromTarget(0)
        assertEquals("_故__", engine.answer())
        assertFalse(engine.tiles.first { it.char == "温" }.isUsed)
        // Slot 0 was freed, so 知 goes there rather than after 故, which shows that filling takes
        // the first empty slot.
        engine.tap("知")
        assertEquals("知故__", engine.answer())
        engine.clearInput()
        assertEquals("____", engine.answer())
        assertTrue(engine.tiles.none { it.isUsed })
    }

    @Test fun checkAnswer() {
        val engine = PuzzleEngine(level)
        engine.tap("温故")
        engine.checkAnswer()
        assertEquals(CheckState.INCORRECT, engine.lastCheckState)
        // Tapping more tiles resets the check state to NONE, and 温故新知 still fails because order
        // matters.
        engine.tap("新知")
        assertEquals(CheckState.NONE, engine.lastCheckState)
        engine.checkAnswer()
        assertEquals(CheckState.INCORRECT, engine.lastCheckState)
        assertFalse(engine.isCompleted())
        engine.clearInput()
        engine.tap("温故知新")
        engine.checkAnswer()
        assertEquals(CheckState.CORRECT, engine.lastCheckState)
        assertTrue(engine.isCompleted())
    }

    @Test fun hintFillsTheAnswerAndCompletes() {
        val engine = PuzzleEngine(level)
        engine.tap("新")
        // The hint overwrites 新 in slot 0, marks all four slots as freshly filled, and completes
        // the level without a call to checkAnswer.
        engine.useHint()
        assertEquals("温故知新", engine.answer())
        assertEquals(setOf(0, 1, 2, 3), engine.lastFilledIndices)
        assertTrue(engine.isCompleted())
    }

    @Test fun pinyinWithToneMarks() {
        assertEquals("xué", PinyinHelper.pinyin("学"))
        assertEquals("lǜ", PinyinHelper.pinyin("绿"))
        // For several characters, the helper returns their syllables joined by single spaces.
        assertEquals("wēn gù", PinyinHelper.pinyin("温故"))
    }
}

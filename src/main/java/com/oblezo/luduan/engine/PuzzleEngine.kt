/*
 * Builds a level's tiles once, at construction, and then tracks the player's moves. addToTarget
 * and removeFromTarget move tiles between the grid and the answer slots by flipping Tile.isUsed
 * and writing target, and each edit resets the last check. checkAnswer compares the slots with the
 * phrase and latches completion. useHint rebuilds the answer through the same methods, and every
 * field the screen reads is snapshot state.
 */
package com.oblezo.luduan.engine

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.oblezo.luduan.data.models.LevelModel

/**
 * One level's puzzle: the phrase's characters and distractors from the level's own text as
 * shuffled tiles, and one answer slot per character. All of it is Compose state.
 */
class PuzzleEngine(private val level: LevelModel) {
    enum class CheckState { NONE, CORRECT, INCORRECT }

    class Tile(val char: String, val pinyin: String) {
        var isUsed by mutableStateOf(false)
    }

    /** A multiple of 4 (the grid's columns), with at least 4 distractors. */
    val tiles: List<Tile>
    /**
     * One null per phrase character; null marks an empty slot.
     */
    val target = mutableStateListOf<Tile?>().apply { repeat(level.targetPhrase.length) { add(null) } }
    var lastCheckState by mutableStateOf(CheckState.NONE)
        private set
    var lastFilledIndices by mutableStateOf(emptySet<Int>())
        private set
    var isPinyinHintRevealed by mutableStateOf(false)
        private set
    private var completed by mutableStateOf(false)

    init {
        val phrase = level.targetPhrase.map { it.toString() }
        // Keeps only CJK Unified Ideographs that are not in the phrase, one of each.
        val distractors = (level.annotation + level.story).map { it.toString() }
            .filter { it[0] in '\u4e00'..'\u9fff' && it !in phrase }.distinct().shuffled()
            .take((phrase.size + 7) / 4 * 4 - phrase.size)
        // Every phrase character, repeats included, gets its own tile.
        tiles = (phrase + distractors).shuffled().map { Tile(it, PinyinHelper.pinyin(it)) }
    }

    /** Once the pinyin hint is revealed: the free tile holding the first empty slot's character, else -1. */
    val highlightedTileIndex: Int
        get() = target.indexOf(null).takeIf { isPinyinHintRevealed && it >= 0 }
            ?.let { freeTileOf(level.targetPhrase[it]) } ?: -1

    /**
     * Returns -1 when every tile with that character is in use.
     */
    private fun freeTileOf(c: Char) = tiles.indexOfFirst { !it.isUsed && it.char == c.toString() }

    /** Puts the tile into the first free slot. */
    fun addToTarget(tileIndex: Int) {
        val tile = tiles[tileIndex]
        val slot = target.indexOf(null)
        // A used tile or a full answer leaves everything unchanged.
        if (tile.isUsed || slot < 0) return
        tile.isUsed = true
        target[slot] = tile
        edited(setOf(slot))
    }

    /** Gives the slot's tile back. */
    fun removeFromTarget(slot: Int) {
        // The gap left here is the first null that the next addToTarget fills.
        val tile = target[slot] ?: return
        tile.isUsed = false
        target[slot] = null
        edited(emptySet())
    }

    fun clearInput() {
        tiles.forEach { it.isUsed = false }
        target.indices.forEach { target[it] = null }
        edited(emptySet())
    }

    // An edit clears the last check, so that the next wrong answer changes lastCheckState again.
    private fun edited(filled: Set<Int>) {
        lastFilledIndices = filled
        lastCheckState = CheckState.NONE
    }

    fun checkAnswer() {
        // Empty slots add nothing, so a partial answer is shorter than the phrase and counts as
        // incorrect.
        val right = target.joinToString("") { it?.char ?: "" } == level.targetPhrase
        lastCheckState = if (right) CheckState.CORRECT else CheckState.INCORRECT
        // Completion is never reset, even by later edits.
        if (right) completed = true
    }

    /** Fills in the answer and completes the level. */
    fun useHint() {
        // Clearing first frees one tile per phrase character, so freeTileOf finds a tile for each
        // and never returns -1.
        clearInput()
        level.targetPhrase.forEach { addToTarget(freeTileOf(it)) }
        // Set after the loop, because each addToTarget left only its own slot here.
        lastFilledIndices = target.indices.toSet()
        checkAnswer()
    }

    fun isCompleted() = completed

    fun revealPinyinHint() {
        isPinyinHintRevealed = true
    }
}

/*
 * Loads the word list, badges and badge ranges from JSON assets once, at construction, and groups
 * the words into volumes of numbered levels. It also keeps the learned phrases and unlocked badges
 * in memory and in SharedPreferences. completeLevel is the only write path: it adds a phrase,
 * unlocks every badge whose whole range is now learned, and saves both sets together. Screens
 * observe learnedPhrases as a StateFlow and unlockedBadges as Compose state, and get() shares one
 * instance for as long as the same Context object is passed.
 */
package com.oblezo.luduan.data

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.oblezo.luduan.data.models.BadgeModel
import com.oblezo.luduan.data.models.BadgeRange
import com.oblezo.luduan.data.models.ClassicalSeedItem
import com.oblezo.luduan.data.models.LevelModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.Json

/**
 * Words, volumes and badges from assets; learned phrases and unlocked badges kept in
 * SharedPreferences.
 */
class GameRepository(private val context: Context) {
    private val prefs = context.getSharedPreferences("progress", Context.MODE_PRIVATE)
    /**
     * Parsed inside the constructor, so a missing or malformed asset throws out of it.
     */
    private val words: List<ClassicalSeedItem> = Json.decodeFromString(asset("words.json"))
    val badges: List<BadgeModel> = Json.decodeFromString(asset("badges.json"))
    val badgeRanges: Map<String, BadgeRange> =
        Json.decodeFromString<Map<String, List<String>>>(asset("badge_ranges.json")).mapValues { BadgeRange(it.value) }

    /** Volume name (the book in a source such as "春秋·孔子《论语》") to its levels, in data order. */
    val volumes: Map<String, List<LevelModel>> = words.withIndex()
        .groupBy { it.value.source.substringAfter("《").substringBefore("》") }
        .mapValues { (volume, items) ->
            items.mapIndexed { n, (id, w) ->
                LevelModel(id, w.phrase, w.annotation, w.story, w.source, volume, "第${n + 1}关")
            }
        }

    /**
     * toSet copies the stored set, and a first run with no saved value starts empty.
     */
    private val _learnedPhrases = MutableStateFlow(prefs.getStringSet(LEARNED, null).orEmpty().toSet())
    val learnedPhrases: StateFlow<Set<String>> = _learnedPhrases
    private val _unlockedBadges = mutableStateOf(prefs.getStringSet(UNLOCKED, null).orEmpty().toSet())
    val unlockedBadges: State<Set<String>> = _unlockedBadges

    /**
     * use closes the stream once the whole asset has been read as text.
     */
    private fun asset(name: String) = context.assets.open(name).bufferedReader().use { it.readText() }

    fun allWordsPublic(): List<ClassicalSeedItem> = words

    fun nextLevel(level: LevelModel): LevelModel? {
        val levels = volumes[level.categoryName] ?: return null
        // After the last level, getOrNull(size) gives null. If the id is absent, indexOfFirst
        // gives -1, so the volume's first level comes back.
        return levels.getOrNull(levels.indexOfFirst { it.id == level.id } + 1)
    }

    /** Records the phrase as learned; returns the id of a badge that this unlocked, else null. */
    fun completeLevel(level: LevelModel): String? {
        // A set ignores a phrase that is already learned, so replaying a level finds no new badge
        // and returns null.
        val learned = _learnedPhrases.value + level.targetPhrase
        // Badges are tested against the set that already holds this phrase, and ones that are
        // unlocked or have no range are skipped. Example: with range {温故知新, 学而时习之} and 温故知新
        // learned, adding 学而时习之 unlocks the badge.
        val newBadges = badges.map { it.id }.filter { id ->
            id !in _unlockedBadges.value && badgeRanges[id]?.uniquePhrases?.let { learned.containsAll(it) } == true
        }
        _learnedPhrases.value = learned
        _unlockedBadges.value += newBadges
        // Both sets go into one edit, and apply writes them to disk after memory is already
        // updated.
        prefs.edit().putStringSet(LEARNED, learned).putStringSet(UNLOCKED, _unlockedBadges.value).apply()
        // Several badges can unlock at once. All are stored, but only the first in badges order is
        // returned.
        return newBadges.firstOrNull()
    }

    fun isBadgeUnlocked(id: String) = id in _unlockedBadges.value

    /** (learned words of the badge's range, its total). */
    fun badgeProgress(id: String): Pair<Int, Int> {
        // An unknown id has no range and yields (0, 0).
        val range = badgeRanges[id]?.uniquePhrases.orEmpty()
        return range.count { it in _learnedPhrases.value } to range.size
    }

    companion object {
        private const val LEARNED = "learned_phrases"
        private const val UNLOCKED = "unlocked_badges"
        /**
         * get compares by identity, so a different Context object builds a new repository and
         * replaces the cached one.
         */
        private var instance: GameRepository? = null

        /** One repository per application; context is the Application. */
        fun get(context: Context): GameRepository =
            instance?.takeIf { it.context === context } ?: GameRepository(context).also { instance = it }
    }
}

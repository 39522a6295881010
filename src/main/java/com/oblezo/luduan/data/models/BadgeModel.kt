/*
 * Holds the badge records parsed from JSON, the fixed badge categories, and the phrase list behind
 * each badge.
 */
package com.oblezo.luduan.data.models

import kotlinx.serialization.Serializable

/** category holds a BadgeCategory's rawValue. */
@Serializable
data class BadgeModel(
    val id: String,
    val name: String,
    val imageName: String,
    val sealText: String,
    val description: String,
    val category: String
)

enum class BadgeCategory(val rawValue: String) {
    ACADEMIC("学业"),
    CLASSICS("典籍"),
    CHARACTER("人物");

    companion object {
        /**
         * Returns null when no category's rawValue matches the text.
         */
        fun from(value: String): BadgeCategory? = entries.firstOrNull { it.rawValue == value }
    }
}

/** The words that a badge asks for, in the order of the badge data. */
data class BadgeRange(val orderedPhrases: List<String>) {
    /**
     * Duplicates are dropped here, so unlocking and progress counts treat each phrase once.
     */
    val uniquePhrases: Set<String> = orderedPhrases.toSet()
}

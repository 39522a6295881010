package com.oblezo.luduan.data.models

/** One level: a word of the seed data, placed in the volume (categoryName) that its source names. */
data class LevelModel(
    val id: Int,
    val targetPhrase: String,
    val annotation: String,
    val story: String,
    val source: String,
    val categoryName: String,
    val title: String
)

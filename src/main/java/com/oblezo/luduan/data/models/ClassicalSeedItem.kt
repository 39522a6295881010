/*
 * Holds four text fields of one phrase entry, serializable with kotlinx.serialization.
 */
package com.oblezo.luduan.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ClassicalSeedItem(
    val phrase: String,
    val annotation: String,
    val story: String,
    val source: String
)

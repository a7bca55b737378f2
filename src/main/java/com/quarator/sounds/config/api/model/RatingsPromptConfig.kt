/*
 * Holds two URL strings, three integer periods or counts, a Double probability and three Boolean
 * flags; Moshi generates its adapter.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RatingsPromptConfig(
    val googleAppStoreRatingUrl: String,
    val amazonAppStoreRatingUrl: String,
    val lastSeenPeriodDays: Int,
    val listenedPeriodDays: Int,
    val listenedCount: Int,
    val displayProbability: Double,
    val enabledOnColdStart: Boolean,
    val enabledOnWarmStart: Boolean,
    val enabledOnGalriDor: Boolean,
)

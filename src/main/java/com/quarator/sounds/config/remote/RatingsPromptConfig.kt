/*
 * Immutable value of nine remote settings (two URL strings, three Ints, a Double, three flags),
 * serialized by a generated Moshi adapter; @Keep keeps it from being stripped by code shrinking.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

@Keep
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

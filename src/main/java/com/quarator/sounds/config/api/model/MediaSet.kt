/*
 * Holds two required strings, low and high, parsed from JSON.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaSet(
    val low: String,
    val high: String
)

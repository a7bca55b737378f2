/*
 * Holds a single required Int read from pollIntervalSeconds.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveTrackNowPlayingConfig(
    val pollIntervalSeconds: Int
)

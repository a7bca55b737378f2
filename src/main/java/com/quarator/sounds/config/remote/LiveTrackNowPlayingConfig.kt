/*
 * Wraps a single required integer poll interval with no default value.
 */
package com.quarator.sounds.config.remote

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class LiveTrackNowPlayingConfig(
    val pollIntervalSeconds: Int
)

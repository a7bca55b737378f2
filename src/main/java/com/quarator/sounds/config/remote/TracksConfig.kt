package com.quarator.sounds.config.remote

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * Config object for Tracks feature
 */
@Keep
@JsonClass(generateAdapter = true)
data class TracksConfig(
    val commercialLinksEnabled: Boolean
)

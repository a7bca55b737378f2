/*
 * Holds two remote settings, both defaulted, so either may be absent from JSON.
 */
package com.quarator.sounds.config.remote

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class JwtLiveStreamsConfig(
    val enabled: Boolean = false,
    val fallbackToken: String? = null
)

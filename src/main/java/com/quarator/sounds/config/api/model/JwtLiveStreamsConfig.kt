package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

/**
 * @param enabled true for JWT enabled for Live Streams
 */
@JsonClass(generateAdapter = true)
data class JwtLiveStreamsConfig(
  val enabled: Boolean = false,
  val fallbackToken: String? = null
)

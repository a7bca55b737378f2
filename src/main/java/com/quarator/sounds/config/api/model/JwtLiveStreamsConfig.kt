package com.quarator.sounds.config.api.model

import vt.JsonClass

/**
 * @param enabled true for JWT enabled for Live Streams
 */
@JsonClass(generateAdapter = true)
data class JwtLiveStreamsConfig(
  val enabled: Boolean = false,
  val fallbackToken: String? = null
)

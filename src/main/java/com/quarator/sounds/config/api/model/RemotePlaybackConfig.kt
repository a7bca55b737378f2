/*
 * Holds remote playback settings; only the connection recovery override in seconds may be null,
 * while the media selector and buffer flag are required.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter = true
)
data class RemotePlaybackConfig(
    @Json(name = "mediaSelector")
    val mediaSelector: RemoteMediaSelectorConfig,
    @Json(name = "connectionRecoveryOverrideDurationSeconds")
    val connectionRecoveryOverrideDurationSeconds: Int?,
    @Json(name = "extendedStreamingBufferEnabled")
    val extendedStreamingBufferEnabled: Boolean
)

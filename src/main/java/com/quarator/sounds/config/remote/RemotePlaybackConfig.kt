/*
 * Playback configuration holding only the media selector settings.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class RemotePlaybackConfig(val mediaSelector: RemoteMediaSelectorConfig)

/*
 * Holds a base URL and media set, read by a Moshi adapter.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter = true
)
data class RemoteMediaSelectorConfig(
    val baseUrl: String,
    val mediaSet: MediaSet
)

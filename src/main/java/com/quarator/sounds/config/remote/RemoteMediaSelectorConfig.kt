/*
 * Pairs a required base URL with a required, non-null MediaSet.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class RemoteMediaSelectorConfig(
    val baseUrl: String,
    val mediaSet: MediaSet)

/*
 * Networking settings holding one required URL string, mapped from JSON.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NetworkingConfig(
    val safeFailureUrl: String,
)

/*
 * Holds one required enabled flag, with a Moshi-generated JSON adapter.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DiscontinueListeningConfig(
    val enabled: Boolean
)

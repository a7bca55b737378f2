/*
 * Holds a single required Boolean named enabled.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TranscriptConfig(
        val enabled: Boolean
)

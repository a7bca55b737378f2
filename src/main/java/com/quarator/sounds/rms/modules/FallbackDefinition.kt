/*
 * Wraps the required empty-case entry of a display module's fallback.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class FallbackDefinition(
        val empty: EmptyFallbackDefinition
)

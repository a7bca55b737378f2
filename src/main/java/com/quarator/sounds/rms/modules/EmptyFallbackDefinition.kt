/*
 * Holds one nullable description, the single field of a fallback's empty entry.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class EmptyFallbackDefinition(
        val description: String?
)

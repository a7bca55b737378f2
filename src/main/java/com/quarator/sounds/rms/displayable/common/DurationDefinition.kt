/*
 * JSON model pairing a required integer value with an optional label.
 */
package com.quarator.sounds.rms.displayable.common

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class DurationDefinition(
    val value: Int,
    val label: String?
)

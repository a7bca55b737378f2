/*
 * JSON model with a required type string and an optional action.
 */
package com.quarator.sounds.rms.displayable.common

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class ActivityDefinition(
    val type: String,
    val action: String?,
)

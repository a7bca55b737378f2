/*
 * Optional from and to dates plus an optional label, so an empty JSON object parses.
 */
package com.quarator.sounds.rms.displayable.common

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep
import java.util.Date

@Keep
@JsonClass(generateAdapter = true)
data class AvailabilityDefinition(
    val from: Date?,
    val to: Date?,
    val label: String?
)

/*
 * Holds three optional strings, from, to and label, and any of them may be null.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayableAvailabilityDefinition(
    val from: String?,
    val to: String?,
    val label: String?
)

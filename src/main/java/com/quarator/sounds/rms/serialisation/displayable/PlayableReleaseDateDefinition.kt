/*
 * Holds an optional date and label string, and either may be null.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayableReleaseDateDefinition(
    val date: String?,
    val label: String?
)

/*
 * Wraps a single optional warnings value, which may be null.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayableGuidanceDefinition(
    val warnings: PlayableGuidanceWarningDefinition?
)

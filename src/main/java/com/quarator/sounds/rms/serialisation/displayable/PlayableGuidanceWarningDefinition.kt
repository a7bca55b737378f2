/*
 * Holds a required short and long warning text as strings.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayableGuidanceWarningDefinition(
    val short: String,
    val long: String
)

/*
 * Holds the three required strings of a controls context as a Moshi-serialisable value.
 */
package com.quarator.sounds.rms.serialisation.module

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ControlsContextDefinition(
    val id: String,
    val urn: String,
    val pid: String
)

/*
 * Holds an optional integer count and an optional label, decoded through Moshi.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContainerPlayableCountDefinition(
    val value: Int?,
    val label: String?
)

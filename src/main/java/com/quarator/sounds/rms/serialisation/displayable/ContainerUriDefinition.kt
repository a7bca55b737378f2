/*
 * Describes a labelled URI of some type, with an optional id that defaults to null.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContainerUriDefinition(
    val type: String,
    val id: String? = null,
    val label: String,
    val uri: String
)

package com.quarator.sounds.rms.serialisation.module

import com.squareup.moshi.JsonClass

/**
 * Data class used for Json serialisation
 */
@JsonClass(generateAdapter = true)
data class ControlLinkDefinition(
    val id: String,
    val title: String?,
    val target: ControlLinkTargetDefinition
)

/*
 * Holds one required integer progress value.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayableProgressDefinition(
    val value: Int
)

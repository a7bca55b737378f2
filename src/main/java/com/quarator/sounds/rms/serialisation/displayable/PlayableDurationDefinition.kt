/*
 * Pairs a required integer value with an optional label string.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayableDurationDefinition(
        val value: Int,
        val label: String?)

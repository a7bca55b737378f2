/*
 * Wraps an optional pagination description, which is null when the JSON omits it.
 */
package com.quarator.sounds.rms.serialisation.module

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UrisDefinition(
    val pagination: PaginationDefinition?
)

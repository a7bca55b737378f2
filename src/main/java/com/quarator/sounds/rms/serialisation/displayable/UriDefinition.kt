/*
 * Holds a uri string with its type and label, all three non-null.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UriDefinition(
    val type: String,
    val label: String,
    val uri: String
)

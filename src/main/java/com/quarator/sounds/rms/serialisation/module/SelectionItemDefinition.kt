/*
 * One selectable entry with a required id and selected flag and an optional label.
 */
package com.quarator.sounds.rms.serialisation.module

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SelectionItemDefinition(
    val id: String,
    val label: String?,
    val selected: Boolean
)

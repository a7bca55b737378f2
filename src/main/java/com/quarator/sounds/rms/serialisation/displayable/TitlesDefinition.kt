/*
 * Models the title sets for four kinds of item as subtypes of one sealed class, each with a
 * required primary title and optional secondary and tertiary ones; each subtype has its own JSON
 * adapter class.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

sealed class TitlesDefinition {

    @JsonClass(generateAdapter = true)
    data class BroadcastSummary(
        val primary: String,
        val secondary: String?,
        val tertiary: String?
    ) : TitlesDefinition()

    @JsonClass(generateAdapter = true)
    data class Container(
        val primary: String,
        val secondary: String?,
        val tertiary: String?
    ) : TitlesDefinition()

    @JsonClass(generateAdapter = true)
    data class DisplayItem(
        val primary: String,
        val secondary: String?,
        val tertiary: String?
    ) : TitlesDefinition()

    /**
     * Adds entityTitle, read from and written to the JSON key entity_title.
     */
    @JsonClass(generateAdapter = true)
    data class Playable(
        val primary: String,
        val secondary: String?,
        val tertiary: String?,
        @Json(name = "entity_title") val entityTitle: String?
    ) : TitlesDefinition()
}

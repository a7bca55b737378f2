/*
 * Models four JSON shapes that each carry an id, a short title and a logo URL under one sealed
 * parent, so callers can branch on them exhaustively with when. The Json annotations map
 * snake_case keys onto these properties, and only Container lets short_title be null or absent.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

sealed class NetworkDefinition {

    /**
     * Container is the one subtype with a nullable shortTitle, so its adapter accepts a JSON null
     * or a missing short_title key.
     */
    @JsonClass(generateAdapter = true)
    data class Container(
        val id: String,
        @Json(name = "short_title") val shortTitle: String?,
        @Json(name = "logo_url") val logoUrl: String
    ) : NetworkDefinition()

    @JsonClass(generateAdapter = true)
    data class DisplayItem(
        val id: String,
        @Json(name = "short_title") val shortTitle: String,
        @Json(name = "logo_url") val logoUrl: String
    ) : NetworkDefinition()

    @JsonClass(generateAdapter = true)
    data class Playable(
        val id: String,
        @Json(name = "short_title") val shortTitle: String,
        @Json(name = "logo_url") val logoUrl: String
    ) : NetworkDefinition()

    @JsonClass(generateAdapter = true)
    data class BroadcastSummary(
        val id: String,
        @Json(name = "short_title") val shortTitle: String,
        @Json(name = "logo_url") val logoUrl: String
    ) : NetworkDefinition()
}

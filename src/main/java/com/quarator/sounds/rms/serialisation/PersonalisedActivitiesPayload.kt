/*
 * Data class holding a single required urn string for JSON payloads.
 */
package com.quarator.sounds.rms.serialisation

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersonalisedActivitiesPayload(
    val urn: String,
)

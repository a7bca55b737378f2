/*
 * Data class for a service id, read from "service_id", and a platform string.
 */
package com.quarator.sounds.rms.serialisation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlaybackDataMetadataPayload(
    @Json(name = "service_id")
    val serviceId: String,
    val platform: String,
)

/*
 * Holds one broadcast's identifiers, times, duration, service, titles and image URL for conversion
 * to and from JSON with Moshi; only the second and third titles may be null.
 */
package com.quarator.sounds.rms.broadcasts

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import java.net.URL
import java.util.Date

@JsonClass(generateAdapter = true)
@Keep
data class BroadcastMetadata(
    val pid: String,
    val urn: String,
    val start: Date,
    val end: Date,
    val serviceId: String,
    val duration: Int,
    val primaryTitle: String,
    val secondaryTitle: String?,
    val tertiaryTitle: String?,
    val imageURL: URL
)

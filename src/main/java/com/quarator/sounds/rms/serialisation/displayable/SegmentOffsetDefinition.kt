/*
 * Holds integer start and end offsets and a flag read from JSON key now_playing.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SegmentOffsetDefinition(
    val start: Int,
    val end: Int,
    @Json(name = "now_playing") val nowPlaying: Boolean
)

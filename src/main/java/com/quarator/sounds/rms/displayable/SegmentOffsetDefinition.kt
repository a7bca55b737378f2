/*
 * Holds the start and end of a segment, plus a now_playing flag that defaults to false when
 * absent.
 */
package com.quarator.sounds.rms.displayable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class SegmentOffsetDefinition(
    val start: Int,
    val end: Int,
    @Json(name = "now_playing") val nowPlaying: Boolean = false
)

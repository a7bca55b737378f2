/*
 * Media identifiers with optional container, station and duration, which Moshi reads and writes as
 * JSON.
 */
package com.quarator.sounds.playback

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class MediaContext(
    val versionId: String,
    val pidId: String,
    val containerId: String?,
    val stationId: String?,
    val duration: Long?
)

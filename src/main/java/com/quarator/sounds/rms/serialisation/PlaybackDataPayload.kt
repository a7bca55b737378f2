/*
 * Data class for a playback event. Action, resource type, pid and version pid are required;
 * elapsed time, play mode and metadata may be null.
 */
package com.quarator.sounds.rms.serialisation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlaybackDataPayload(
    val action: String,
    @Json(name = "elapsed_time")
    val elapsedTime: Int?,
    @Json(name = "resource_type")
    val resourceType: String,
    @Json(name = "play_mode")
    val playMode: String?,
    val pid: String,
    @Json(name = "version_pid")
    val vpid: String,
    val metadata: PlaybackDataMetadataPayload?,
)

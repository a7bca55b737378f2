/*
 * Moshi data class for one live play event; snake_case JSON names map onto camelCase properties,
 * and only playMode may be null.
 */
package com.quarator.sounds.rms.playdata

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class PendulumLivePlayData(
    val action: String,
    @Json(name = "elapsed_time") val elapsedTime: Int,
    @Json(name = "resource_type") val resourceType: String,
    @Json(name = "play_mode") val playMode: String?,
    val pid: String,
    @Json(name = "version_pid") val vpid: String
)

/*
 * Describes one broadcast search hit as Moshi reads it from snake_case JSON. Every field is
 * required except shortSynopsis and duration, which may be null or absent, and progress is a
 * nested ProgressDefinition object.
 */
package com.quarator.sounds.rms.displayable

import androidx.annotation.Keep
import com.quarator.sounds.rms.displayable.common.DurationDefinition
import com.quarator.sounds.rms.displayable.common.ProgressDefinition
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class BroadcastSearchResult(
    @Json(name = "id") val id: String,
    @Json(name = "service_id") val serviceId: String,
    @Json(name = "urn") val urn: String,
    @Json(name = "episode_image_url") val episodeImageUrl: String,
    @Json(name = "title") val title: String,
    @Json(name = "short_synopsis") val shortSynopsis: String?,
    @Json(name = "station_name") val stationName: String,
    @Json(name = "station_image_url") val stationImageUrl: String,
    @Json(name = "duration") val duration: DurationDefinition?,
    @Json(name = "progress") val progress: ProgressDefinition
)

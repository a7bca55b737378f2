/*
 * Describes one downloaded playable item as a Moshi-serialisable record: its identifiers, titles,
 * images, station, synopses and user flags, plus nested duration, availability, release, guidance
 * and downloadability types.
 */
package com.quarator.sounds.metadata.model

import androidx.annotation.Keep
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.legacymetadata.StationId
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.net.URL
import java.util.Date

@JsonClass(generateAdapter = true)
@Keep
data class DownloadMetadata(
    var urn: String,
    var id: PlayableId,
    var parentContainerId: ContainerId?,
    val primaryTitle: String,
    val secondaryTitle: String?,
    val tertiaryTitle: String?,
    val entityTitle: String?,
    val duration: DownloadMetadataDuration?,
    var playableImageUrl: URL,
    var stationImageUrl: URL?,
    var stationId: StationId?,
    var stationTitle: String?,
    var playableType: DownloadPlayableType,
    var synopses: DownloadMetadataSynopses,
    val availability: DownloadMetadataAvailability,
    val release: DownloadMetadataReleaseDate?,
    val guidance: DownloadMetadataGuidance?,
    @Json(name = "favourited")
    var isFavourited: Boolean = false,
    @Json(name = "followed")
    var isFollowed: Boolean = false,
    val downloadability: DownloadMetadataDownloadability?,
    val downloadRequestedTimestamp: Date = Date()
)

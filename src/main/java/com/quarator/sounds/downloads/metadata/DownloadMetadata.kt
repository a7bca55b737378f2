/*
 * Holds one downloaded playable as a Moshi-serialisable record: its ids, titles, images, station
 * details, synopses, availability, guidance and downloadability, plus the favourite and follow
 * flags.
 */
package com.quarator.sounds.downloads.metadata

import androidx.annotation.Keep
import com.quarator.sounds.playback.ContainerId
import com.quarator.sounds.playback.PlayableId
import com.quarator.sounds.playback.metadata.StationId
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.net.URL
import java.util.Date

/**
 * Moshi codegen reads the keys favourited and followed into the two flags, which default to false
 * when absent; a missing downloadRequestedTimestamp becomes the moment the object is built, such
 * as parse time.
 */
@Keep
@JsonClass(generateAdapter = true)
data class DownloadMetadata(
        var urn: String,
        var id: PlayableId,
        var parentContainerId: ContainerId?,
        val primaryTitle: String,
        val secondaryTitle: String?,
        val tertiaryTitle: String?,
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
        @Json(name = "favourited") var isFavourited: Boolean = false,
        @Json(name = "followed") var isFollowed: Boolean = false,
        val downloadability: DownloadMetadataDownloadability?,
        val downloadRequestedTimestamp: Date = Date()
)

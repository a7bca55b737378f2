/*
 * Holds the metadata for one playable item, such as its titles, images, station, type,
 * availability and favourite and follow flags. Moshi reads and writes it as JSON through a
 * generated adapter, and it is passed between Android components as a Parcelable.
 */
package com.quarator.sounds.metadata.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json
import java.net.URL
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
@Keep
data class PlayableMetadata(
    override val urn: String,
    var id: PlayableId,
    var parentContainerId: ContainerId?,
    val primaryTitle: String,
    val secondaryTitle: String?,
    val tertiaryTitle: String?,
    val duration: PlayableMetadataDuration?,
    var playableImageUrl: URL,
    var stationImageUrl: URL?,
    var stationId: StationId?,
    var stationTitle: String?,
    var playableType: PlayableMetadataType,
    var synopses: DisplayableMetadataSynopses,
    val availability: PlayableMetadataAvailability,
    val releaseDate: PlayableMetadataReleaseDate?,
    val guidance: PlayableMetadataGuidance?,
    @Json(name = "favourited")
    val isFavourited: Boolean,
    @Json(name = "followed")
    val isFollowed: Boolean,
    val downloadability: PlayableMetadataDownloadability?,
    val recommendation: PlayableMetadataRecommendation? = null,
) : DisplayableMetadata {
    fun isLive(): Boolean {
        // Only the type decides this, whatever the urn holds.
        return playableType == PlayableMetadataType.LIVE
    }

    fun isStation(): Boolean {
        // This matches ":network:" anywhere in the urn, so "a:network:b" counts as a station.
        return urn.contains(":network:")
    }

    companion object {
        const val STATION_METADATA_KEY = "STATION"
        const val IS_LIVE_METADATA_KEY = "IS_LIVE"
    }
}

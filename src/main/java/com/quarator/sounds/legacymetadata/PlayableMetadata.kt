/*
 * Holds the metadata for one playable item, serialized to and from JSON through a Moshi-generated
 * adapter and passed between Android components as a Parcelable. The JSON keys "favourited" and
 * "followed" map to isFavourited and isFollowed, and recommendation defaults to null when it is
 * absent. isLive and isStation are derived on each read from playableType and urn rather than
 * stored.
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep
import java.net.URL
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class PlayableMetadata(
    override val urn: String,
    var id: PlayableId,
    var parentContainerId: ContainerId?,
    val primaryTitle: String,
    val secondaryTitle: String?,
    val tertiaryTitle: String?,
    val entityTitle: String?,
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
    val recommendation: PlayableMetadataRecommendation? = null
) : DisplayableMetadata {

    companion object {
        const val IS_LIVE_METADATA_KEY = "IS_LIVE"
        const val STATION_METADATA_KEY = "STATION"
    }

    /**
     * Computed on every access, so reassigning the mutable playableType changes it at once; LIVE
     * gives true and any other type gives false.
     */
    val isLive: Boolean
        get() = playableType == PlayableMetadataType.LIVE

    // Station URNs carry a ":network:" segment
    val isStation: Boolean
        get() = urn.contains(":network:")
}

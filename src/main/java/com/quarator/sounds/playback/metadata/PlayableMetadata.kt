/*
 * Holds the metadata for one playable item. Moshi's generated adapter reads and writes it as JSON,
 * with the keys "favourited" and "followed" mapped onto the is-prefixed properties. Parcelize lets
 * it travel in Android parcels, and Keep stops code shrinking from stripping it. Several fields
 * are var, so they can be reassigned after construction.
 */
package com.quarator.sounds.playback.metadata

import android.os.Parcelable
import androidx.annotation.Keep
import com.quarator.sounds.playback.ContainerId
import com.quarator.sounds.playback.PlayableId
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.net.URL
import kotlinx.android.parcel.Parcelize

/**
 * Data structure containing playable metadata
 */
@JsonClass(generateAdapter = true)
@Keep
@Parcelize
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
    @Json(name = "favourited") val isFavourited: Boolean,
    @Json(name = "followed") val isFollowed: Boolean,
    val downloadability: PlayableMetadataDownloadability?

) : DisplayableMetadata, Parcelable {

    /**
     * Worked out on every read, so it follows any later reassignment of playableType.
     */
    val isLive: Boolean
        get() = playableType == PlayableMetadataType.LIVE

    /**
     * Checks only the urn text for the substring ":network:", whatever playableType or stationId
     * hold.
     */
    val isStation: Boolean
        get() = urn.contains(":network:")

    /**
     * These keys are compile-time constants inlined at call sites, and this class never reads them
     * itself.
     */
    companion object {
        const val STATION_METADATA_KEY = "STATION"
        const val IS_LIVE_METADATA_KEY = "IS_LIVE"
    }
}

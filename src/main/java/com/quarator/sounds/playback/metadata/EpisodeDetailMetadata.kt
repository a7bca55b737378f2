/*
 * Holds one playable item's titles, station, duration, artwork URLs, synopses and optional start
 * and end times as an immutable value that can be parcelled between Android components and read
 * from JSON.
 */
package com.quarator.sounds.playback.metadata

import android.os.Parcelable
import androidx.annotation.Keep
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.legacymetadata.DisplayableMetadataSynopses
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.legacymetadata.PlayableMetadataDuration
import com.quarator.sounds.legacymetadata.StationId
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize
import java.net.URL
import java.util.Date

/**
 * Moshi's generated adapter rejects JSON where urn, primaryTitle, playableImageUrl or synopses is
 * missing or null, while the nullable fields may be absent.
 */
@Parcelize
@Keep
@JsonClass(generateAdapter = true)
data class EpisodeDetailMetadata(
    val playableMetadata: PlayableMetadata?,
    val urn: String,
    val parentContainerId: ContainerId?,
    val primaryTitle: String,
    val secondaryTitle: String?,
    val tertiaryTitle: String?,
    val duration: PlayableMetadataDuration?,
    val playableImageUrl: URL,
    val stationImageUrl: URL?,
    val stationId: StationId?,
    val stationTitle: String?,
    val synopses: DisplayableMetadataSynopses,
    val startTime: Date?,
    val endTime: Date?
) : Parcelable

package com.quarator.sounds.legacymetadata

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import java.net.URL
import java.util.Date
import kotlin.text.substringAfterLast

/**
 * Only primary-constructor properties are parcelled and read from JSON, so pid is always
 * recomputed from urn rather than stored.
 */
@Keep
@JsonClass(generateAdapter = true)
@Parcelize
data class ScheduleMetadata(
    override val urn: String,
    val playableMetadata: PlayableMetadata?,
    val startTime: Date,
    val endTime: Date,
    val vpid: Vpid,
    val primaryTitle: String,
    val secondaryTitle: String?,
    val tertiaryTitle: String?,
    val playableImageUrl: URL,
    val durationLabel: String?,
    val duration: PlayableMetadataDuration,
    val container: ContainerId?,
    val stationImageUrl: URL?,
    val stationId: StationId?,
    val stationTitle: String?,
    val serviceId: String,
    val synopses: DisplayableMetadataSynopses
) : Parcelable, DisplayableMetadata {

    /**
     * Returns the part of the entity's urn after the last ":",
     * leaving only the "pid" of the entity.
     * If the urn contains no ":", an empty string is returned.
     */
    val pid: String
        get() {
            // For "a:b:p1" this gives "p1"; a urn ending in ":" also yields an empty string.
            return urn.substringAfterLast(":", "")
        }
}

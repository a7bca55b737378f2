/*
 * Describes one scheduled broadcast item, with its timing, titles, images, station and synopses,
 * as a `DisplayableMetadata` keyed by `urn`. Moshi generates its JSON adapter, `@Parcelize` lets
 * it travel in Android bundles, and `@Keep` stops code shrinking from removing it.
 */
package com.quarator.sounds.playback.metadata

import androidx.annotation.Keep
import com.quarator.sounds.metadata.model.ContainerId
import com.quarator.sounds.metadata.model.DisplayableMetadataSynopses
import com.quarator.sounds.metadata.model.PlayableMetadataDuration
import com.quarator.sounds.metadata.model.StationId
import com.quarator.sounds.metadata.model.Vpid
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize
import java.net.URL
import java.util.Date

/**
 * With the generated Moshi adapter, non-null properties such as `startTime` or `vpid` must be
 * present in the JSON or parsing fails, while nullable ones may be missing.
 */
@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class ScheduleMetadata(override val urn: String,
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
                            val synopses: DisplayableMetadataSynopses) : DisplayableMetadata {

    /**
     * The PID of the item, derived from the part of the URN after its last ':'.
     */
    val pid: String
        get() {
            // For example, "a:b:c" gives "c". A URN with no ':' or ending in ':' gives an empty
            // string, not null.
            return urn.substringAfterLast(":", "")
        }
}

/*
 * Holds a container's display metadata, made parcelable by Parcelize and JSON-serializable through
 * a generated Moshi adapter, with a companion helper that works out the container's type from its
 * URN. Identity fields are read-only, while the synopses, images, station, network, type and count
 * fields are vars that callers can reassign after construction.
 */
package com.quarator.sounds.legacymetadata

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import app.legacy.metadata.ContainerUrnType
import java.net.URL

@Parcelize
@Keep
@JsonClass(generateAdapter = true)
data class ContainerMetadata(
    override val urn: String,
    val containerId: ContainerId,
    val tlecUrn: String?,
    val primaryTitle: String,
    val secondaryTitle: String?,
    val tertiaryTitle: String?,
    var synopses: DisplayableMetadataSynopses,
    var containerImageUrl: URL?,
    var stationImageUrl: URL?,
    var stationId: StationId?,
    var networkTitle: String?,
    var containerType: ContainerUrnType,
    var containerPlayableCount: ContainerPlayableCount?
) : DisplayableMetadata {
    companion object {

        /**
         * An identifier counts only when colons sit on both sides of it, so a match at the very
         * start or end of the URN is ignored. A URN holding both the series and the brand segments
         * is classed as SERIES, because that check runs first.
         */
        fun containerTypeFromUrn(urn: String): ContainerUrnType {
            // Checked in this order; the first type whose identifier appears in the URN wins
            return when {
                urn.contains(":${ContainerUrnType.SERIES.identifier}:") -> ContainerUrnType.SERIES
                urn.contains(":${ContainerUrnType.BRAND.identifier}:") -> ContainerUrnType.BRAND
                urn.contains(":${ContainerUrnType.CURATION.identifier}:") -> ContainerUrnType.CURATION
                urn.contains(":${ContainerUrnType.CATEGORY.identifier}:") -> ContainerUrnType.CATEGORY
                urn.contains(":${ContainerUrnType.TAG.identifier}:") -> ContainerUrnType.TAG
                urn.contains(":${ContainerUrnType.PODCASTS.identifier}:") -> ContainerUrnType.PODCASTS
                // Otherwise assume a Collection type
                else -> ContainerUrnType.COLLECTION
            }
        }
    }
}

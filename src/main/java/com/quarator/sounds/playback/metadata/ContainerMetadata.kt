/*
 * Holds what is displayed about a playback container: its URN, ID, titles, synopses, image URLs,
 * station and container type, exposed through DisplayableMetadata, serialized by Moshi and
 * Parcelable. The fields declared with var can be replaced after construction. The companion's
 * fromUrn derives a ContainerType by testing the URN against each type's key in a fixed order.
 */
package com.quarator.sounds.playback.metadata

import androidx.annotation.Keep
import com.quarator.sounds.metadata.model.ContainerId
import com.quarator.sounds.metadata.model.DisplayableMetadataSynopses
import com.quarator.sounds.metadata.model.StationId
import com.squareup.moshi.JsonClass
import java.net.URL
import kotlinx.android.parcel.Parcelize

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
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
    var containerType: ContainerType
) : DisplayableMetadata {

    companion object {
        // Picks the first container type whose key appears as ":key:" in the URN, falling back to COLLECTION.
        fun fromUrn(urn: String): ContainerType {
            // The checks run from SERIES through PODCASTS, so a URN that contains both the SERIES
            // and BRAND keys yields SERIES. The colons on both sides match a key only between two
            // colons, never at the URN's end.
            var containerType: ContainerType = ContainerType.SERIES
            if (urn.contains(":${containerType.urnKey()}:").not()) {
                containerType = ContainerType.BRAND
                if (urn.contains(":${containerType.urnKey()}:").not()) {
                    containerType = ContainerType.CATEGORY
                    if (urn.contains(":${containerType.urnKey()}:").not()) {
                        containerType = ContainerType.TAG
                        if (urn.contains(":${containerType.urnKey()}:").not()) {
                            containerType = ContainerType.PODCASTS
                            if (urn.contains(":${containerType.urnKey()}:").not()) {
                                // COLLECTION is never tested; any URN matching none of the five
                                // earlier keys, including an empty one, ends here.
                                containerType = ContainerType.COLLECTION
                            }
                        }
                    }
                }
            }
            return containerType
        }
    }
}

/*
 * Converts container identifiers in both directions between the legacy form, an id plus a URN
 * string, and the sealed BroadcastContainerId types. Reading picks the subtype by searching the
 * URN for a type token. Writing rebuilds the URN from the subtype, so a value written and then
 * read back keeps its subtype.
 */
package app.legacymetadata.mappers

import app.broadcast.BroadcastContainerId
import app.broadcast.MediaIdentifier
import app.legacy.metadata.ContainerUrnType
import com.quarator.sounds.legacymetadata.ContainerId

object LegacyContainerIdMapper {
    fun fromLegacyContainerId(legacyContainerId: ContainerId): BroadcastContainerId {
        val mediaIdentifier = MediaIdentifier(legacyContainerId.containerId)
        // Tokens are checked top to bottom and the first match wins, so a URN holding both
        // ":series:" and ":brand:" maps to SeriesContainerId. A URN with no known token, such as
        // "urn:x:show:42", falls back to CollectionContainerId.
        return when {
            legacyContainerId.containerUrn.contains(":series:") -> BroadcastContainerId.SeriesContainerId(mediaIdentifier)
            legacyContainerId.containerUrn.contains(":brand:") -> BroadcastContainerId.BrandContainerId(mediaIdentifier)
            legacyContainerId.containerUrn.contains(":collection:") -> BroadcastContainerId.CollectionContainerId(mediaIdentifier)
            legacyContainerId.containerUrn.contains(":category:") -> BroadcastContainerId.CategoryContainerId(mediaIdentifier)
            legacyContainerId.containerUrn.contains(":tag:") -> BroadcastContainerId.TagContainerId(mediaIdentifier)
            legacyContainerId.containerUrn.contains(":podcasts:") -> BroadcastContainerId.PodcastsContainerId(mediaIdentifier)
            legacyContainerId.containerUrn.contains(":curation:") -> BroadcastContainerId.CurationContainerId(mediaIdentifier)
            else -> BroadcastContainerId.CollectionContainerId(mediaIdentifier)
        }
    }

    /**
     * The identifier value becomes the legacy containerId, and the URN is rebuilt by
     * buildContainerUrn.
     */
    fun toLegacyContainerId(containerId: BroadcastContainerId): ContainerId {
        return ContainerId(containerId.identifier.value, buildContainerUrn(containerId))
    }

    fun toContainerType(containerId: BroadcastContainerId): ContainerUrnType {
        // This when has no else branch, so adding a BroadcastContainerId subtype stops compilation
        // here and in buildContainerUrn until both are updated.
        return when(containerId) {
            is BroadcastContainerId.BrandContainerId -> ContainerUrnType.BRAND
            is BroadcastContainerId.SeriesContainerId -> ContainerUrnType.SERIES
            is BroadcastContainerId.CollectionContainerId -> ContainerUrnType.COLLECTION
            is BroadcastContainerId.CategoryContainerId -> ContainerUrnType.CATEGORY
            is BroadcastContainerId.TagContainerId -> ContainerUrnType.TAG
            is BroadcastContainerId.PodcastsContainerId -> ContainerUrnType.PODCASTS
            is BroadcastContainerId.CurationContainerId -> ContainerUrnType.CURATION
        }
    }

    fun buildContainerUrn(containerId: BroadcastContainerId): String {
        val type = when(containerId) {
            is BroadcastContainerId.BrandContainerId -> "brand"
            is BroadcastContainerId.SeriesContainerId -> "series"
            is BroadcastContainerId.CollectionContainerId -> "collection"
            is BroadcastContainerId.CategoryContainerId -> "category"
            is BroadcastContainerId.TagContainerId -> "tag"
            is BroadcastContainerId.PodcastsContainerId -> "podcasts"
            is BroadcastContainerId.CurationContainerId -> "curation"
        }
        // For example, a SeriesContainerId with identifier "p01" gives a URN ending in
        // ":series:p01". The fixed prefix contains none of the type tokens, so
        // fromLegacyContainerId finds only the intended one.
        return "urn:bbc:radio:$type:${containerId.identifier.value}"
    }
}

package app.legacymetadata.mappers

import app.broadcast.ContainerId2
import app.broadcast.MediaIdentifier
import app.legacy.metadata.ContainerUrnType
import com.quarator.sounds.legacymetadata.ContainerId

object LegacyContainerIdMapper {
    fun fromLegacyContainerId(legacyContainerId: ContainerId): ContainerId2 {
        // Only the type comes from the URN. The identifier is always taken from containerId.
        val mediaIdentifier = MediaIdentifier(legacyContainerId.containerId)
        return when {
            // Checks run in this order, so a URN with several type segments maps to the first
            // match. A URN with none becomes a collection.
            legacyContainerId.containerUrn.contains(":series:") -> ContainerId2.SeriesContainerId(mediaIdentifier)
            legacyContainerId.containerUrn.contains(":brand:") -> ContainerId2.BrandContainerId(mediaIdentifier)
            legacyContainerId.containerUrn.contains(":collection:") -> ContainerId2.CollectionContainerId(mediaIdentifier)
            legacyContainerId.containerUrn.contains(":category:") -> ContainerId2.CategoryContainerId(mediaIdentifier)
            legacyContainerId.containerUrn.contains(":tag:") -> ContainerId2.TagContainerId(mediaIdentifier)
            legacyContainerId.containerUrn.contains(":podcasts:") -> ContainerId2.PodcastsContainerId(mediaIdentifier)
            legacyContainerId.containerUrn.contains(":curation:") -> ContainerId2.CurationContainerId(mediaIdentifier)
            else -> ContainerId2.CollectionContainerId(mediaIdentifier)
        }
    }

    fun toLegacyContainerId(containerId: ContainerId2): ContainerId {
        return ContainerId(containerId.identifier.value, buildContainerUrn(containerId))
    }

    fun toContainerType(containerId: ContainerId2): ContainerUrnType {
        return when(containerId) {
            is ContainerId2.BrandContainerId -> ContainerUrnType.BRAND
            is ContainerId2.SeriesContainerId -> ContainerUrnType.SERIES
            is ContainerId2.CollectionContainerId -> ContainerUrnType.COLLECTION
            is ContainerId2.CategoryContainerId -> ContainerUrnType.CATEGORY
            is ContainerId2.TagContainerId -> ContainerUrnType.TAG
            is ContainerId2.PodcastsContainerId -> ContainerUrnType.PODCASTS
            is ContainerId2.CurationContainerId -> ContainerUrnType.CURATION
        }
    }

    fun buildContainerUrn(containerId: ContainerId2): String {
        val type = when(containerId) {
            is ContainerId2.BrandContainerId -> "brand"
            is ContainerId2.SeriesContainerId -> "series"
            is ContainerId2.CollectionContainerId -> "collection"
            is ContainerId2.CategoryContainerId -> "category"
            is ContainerId2.TagContainerId -> "tag"
            is ContainerId2.PodcastsContainerId -> "podcasts"
            is ContainerId2.CurationContainerId -> "curation"
        }
        // A series with identifier "abc" gives "urn:bbc:radio:series:abc". That URN contains
        // ":series:", so fromLegacyContainerId maps it back to the same subtype.
        return "urn:bbc:radio:$type:${containerId.identifier.value}"
    }
}

package app.displayable

import app.broadcast.ContainerId2
import app.broadcast.MediaIdentifier

object ContainerUrnAdapter {
    /**
     * The id is the text after the last colon; a urn with no colon gives an empty id. For example,
     * "urn:bbc:radio:series:abc" gives SeriesContainerId("abc").
     */
    fun parseContainerId(urn: String): ContainerId2 {
        val containerId = urn
            .substringAfterLast(":", "")

        // Urns that name no known type are treated as collections
        val containerType = ContainerUrnType.entries.firstOrNull { enumType ->
            urn.contains(":${enumType.urnIdentifier}:")
        } ?: ContainerUrnType.COLLECTION

        // This when is exhaustive over ContainerUrnType, so a new entry needs a branch here and in
        // toUrn.
        return when (containerType) {
            ContainerUrnType.SERIES -> {
                ContainerId2.SeriesContainerId(
                    mediaIdentifier = MediaIdentifier(containerId)
                )
            }

            ContainerUrnType.BRAND -> {
                ContainerId2.BrandContainerId(
                    mediaIdentifier = MediaIdentifier(containerId)
                )
            }

            ContainerUrnType.COLLECTION -> {
                ContainerId2.CollectionContainerId(
                    mediaIdentifier = MediaIdentifier(containerId)
                )
            }

            ContainerUrnType.CATEGORY -> {
                ContainerId2.CategoryContainerId(
                    mediaIdentifier = MediaIdentifier(containerId)
                )
            }

            ContainerUrnType.TAG -> {
                ContainerId2.TagContainerId(
                    mediaIdentifier = MediaIdentifier(containerId)
                )
            }

            ContainerUrnType.PODCASTS -> {
                ContainerId2.PodcastsContainerId(
                    mediaIdentifier = MediaIdentifier(containerId)
                )
            }

            ContainerUrnType.CURATION -> {
                ContainerId2.CurationContainerId(
                    mediaIdentifier = MediaIdentifier(containerId)
                )
            }
        }
    }

    /**
     * For ids without a colon, parseContainerId on this output returns the same type and id. A urn
     * parsed from another prefix comes back with this prefix.
     */
    fun toUrn(containerId: ContainerId2): String {
        val containerUrnType = when (containerId) {
            is ContainerId2.SeriesContainerId -> ContainerUrnType.SERIES
            is ContainerId2.BrandContainerId -> ContainerUrnType.BRAND
            is ContainerId2.CollectionContainerId -> ContainerUrnType.COLLECTION
            is ContainerId2.CategoryContainerId -> ContainerUrnType.CATEGORY
            is ContainerId2.TagContainerId -> ContainerUrnType.TAG
            is ContainerId2.PodcastsContainerId -> ContainerUrnType.PODCASTS
            is ContainerId2.CurationContainerId -> ContainerUrnType.CURATION
        }

        return "urn:bbc:radio:${containerUrnType.urnIdentifier}:${containerId.mediaIdentifier.value}"
    }

    /**
     * Urns are matched against ":identifier:" in declaration order. A urn holding two identifiers,
     * such as ":brand:" and ":series:", therefore resolves to SERIES. COLLECTION is the fallback
     * when nothing matches.
     */
    private enum class ContainerUrnType(val urnIdentifier: String) {
        SERIES("series"),
        BRAND("brand"),
        COLLECTION("collection"),
        CATEGORY("category"),
        TAG("tag"),
        PODCASTS("podcasts"),
        CURATION("curation")
    }
}

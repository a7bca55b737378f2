/*
 * Converts in both directions between container urns and the typed BroadcastContainerId subtypes.
 * Parsing picks the subtype from the first enum identifier found as a colon-delimited segment and
 * keeps the text after the last colon as the media identifier. toUrn writes the identifier back
 * under a fixed prefix. The two agree, so an id built by toUrn parses back to the same subtype and
 * value when that value contains no colon.
 */
package app.displayable

import app.broadcast.BroadcastContainerId
import app.broadcast.MediaIdentifier

object ContainerUrnAdapter {
    fun parseContainerId(urn: String): BroadcastContainerId {
        // For "x:series:b0123" this gives "b0123"; with no colon the identifier is empty.
        val containerId = urn
            .substringAfterLast(":", "")

        // Urns that name no known type are treated as collections
        val containerType = ContainerUrnType.entries.firstOrNull { enumType ->
            urn.contains(":${enumType.urnIdentifier}:")
        } ?: ContainerUrnType.COLLECTION

        // Each enum value maps to exactly one subtype, and toUrn holds the reverse table, so a new
        // type needs a branch in both places.
        return when (containerType) {
            ContainerUrnType.SERIES -> {
                BroadcastContainerId.SeriesContainerId(
                    mediaIdentifier = MediaIdentifier(containerId)
                )
            }

            ContainerUrnType.BRAND -> {
                BroadcastContainerId.BrandContainerId(
                    mediaIdentifier = MediaIdentifier(containerId)
                )
            }

            ContainerUrnType.COLLECTION -> {
                BroadcastContainerId.CollectionContainerId(
                    mediaIdentifier = MediaIdentifier(containerId)
                )
            }

            ContainerUrnType.CATEGORY -> {
                BroadcastContainerId.CategoryContainerId(
                    mediaIdentifier = MediaIdentifier(containerId)
                )
            }

            ContainerUrnType.TAG -> {
                BroadcastContainerId.TagContainerId(
                    mediaIdentifier = MediaIdentifier(containerId)
                )
            }

            ContainerUrnType.PODCASTS -> {
                BroadcastContainerId.PodcastsContainerId(
                    mediaIdentifier = MediaIdentifier(containerId)
                )
            }

            ContainerUrnType.CURATION -> {
                BroadcastContainerId.CurationContainerId(
                    mediaIdentifier = MediaIdentifier(containerId)
                )
            }
        }
    }

    fun toUrn(containerId: BroadcastContainerId): String {
        val containerUrnType = when (containerId) {
            is BroadcastContainerId.SeriesContainerId -> ContainerUrnType.SERIES
            is BroadcastContainerId.BrandContainerId -> ContainerUrnType.BRAND
            is BroadcastContainerId.CollectionContainerId -> ContainerUrnType.COLLECTION
            is BroadcastContainerId.CategoryContainerId -> ContainerUrnType.CATEGORY
            is BroadcastContainerId.TagContainerId -> ContainerUrnType.TAG
            is BroadcastContainerId.PodcastsContainerId -> ContainerUrnType.PODCASTS
            is BroadcastContainerId.CurationContainerId -> ContainerUrnType.CURATION
        }

        // The prefix contains no enum identifier as a segment, so on parse only the type segment
        // decides the subtype.
        return "urn:bbc:radio:${containerUrnType.urnIdentifier}:${containerId.mediaIdentifier.value}"
    }

    /**
     * Declaration order sets the precedence when a urn contains more than one identifier segment.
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

/*
 * Translates container identifiers in both directions between the broadcast model and the playable
 * model. Both mappings are exhaustive whens over seven variants, and each pairs a broadcast
 * container type with the playable type of the same kind. A value mapped one way and then back
 * keeps its kind and its pid. Collection is imported under an alias so it does not clash with
 * Kotlin's default Collection type.
 */
package app.mapping

import app.broadcast.BroadcastContainerId
import app.broadcast.BroadcastContainerId.BrandContainerId
import app.broadcast.BroadcastContainerId.CategoryContainerId
import app.broadcast.BroadcastContainerId.CollectionContainerId
import app.broadcast.BroadcastContainerId.CurationContainerId
import app.broadcast.BroadcastContainerId.PodcastsContainerId
import app.broadcast.BroadcastContainerId.SeriesContainerId
import app.broadcast.BroadcastContainerId.TagContainerId
import app.broadcast.MediaIdentifier
import app.playable.PlayableContainerId
import app.playable.PlayableContainerId.Brand
import app.playable.PlayableContainerId.Category
import app.playable.PlayableContainerId.Collection as Collection2
import app.playable.PlayableContainerId.Curation
import app.playable.PlayableContainerId.Podcasts
import app.playable.PlayableContainerId.Series
import app.playable.PlayableContainerId.Tag

object ContainerIdMapper {
    /**
     * Only the pid is read from the media identifier. Because this when is an expression with no
     * else branch, adding a new variant to BroadcastContainerId stops it from compiling until that
     * variant gets its own branch.
     */
    fun toModel(containerId: BroadcastContainerId) = when (containerId) {
        is BrandContainerId -> Brand(containerId.mediaIdentifier.pid)
        is SeriesContainerId -> Series(containerId.mediaIdentifier.pid)
        is CollectionContainerId -> Collection2(containerId.mediaIdentifier.pid)
        is CategoryContainerId -> Category(containerId.mediaIdentifier.pid)
        is TagContainerId -> Tag(containerId.mediaIdentifier.pid)
        is PodcastsContainerId -> Podcasts(containerId.mediaIdentifier.pid)
        is CurationContainerId -> Curation(containerId.mediaIdentifier.pid)
    }

    fun toDto(containerId: PlayableContainerId): BroadcastContainerId {
        // One MediaIdentifier is built up front from the shared pid, since every branch wraps the
        // same value.
        val mediaIdentifier = MediaIdentifier(containerId.pid)
        return when (containerId) {
            is Brand -> BrandContainerId(mediaIdentifier)
            is Series -> SeriesContainerId(mediaIdentifier)
            is Collection2 -> CollectionContainerId(mediaIdentifier)
            is Category -> CategoryContainerId(mediaIdentifier)
            is Tag -> TagContainerId(mediaIdentifier)
            is Podcasts -> PodcastsContainerId(mediaIdentifier)
            is Curation -> CurationContainerId(mediaIdentifier)
        }
    }
}

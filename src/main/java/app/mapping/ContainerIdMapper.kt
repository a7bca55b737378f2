package app.mapping

import app.broadcast.ContainerId2.BrandContainerId
import app.broadcast.ContainerId2.CategoryContainerId
import app.broadcast.ContainerId2.CollectionContainerId
import app.broadcast.ContainerId2.CurationContainerId
import app.broadcast.ContainerId2.PodcastsContainerId
import app.broadcast.ContainerId2.SeriesContainerId
import app.broadcast.ContainerId2.TagContainerId
import app.broadcast.MediaIdentifier
import app.playable.ContainerId2
import app.playable.ContainerId2.Brand
import app.playable.ContainerId2.Category
import app.playable.ContainerId2.Collection as Collection2
import app.playable.ContainerId2.Curation
import app.playable.ContainerId2.Podcasts
import app.playable.ContainerId2.Series
import app.playable.ContainerId2.Tag
import app.broadcast.ContainerId2 as BroadcastContainerId2

/**
 * Maps each container kind one-to-one between the playable and broadcast types, carrying the pid
 * over unchanged.
 */
object ContainerIdMapper {
    /**
     * This when must cover every kind. A new kind needs a branch here and in toDto.
     */
    fun toModel(containerId: BroadcastContainerId2) = when (containerId) {
        is BrandContainerId -> Brand(containerId.mediaIdentifier.pid)
        is SeriesContainerId -> Series(containerId.mediaIdentifier.pid)
        is CollectionContainerId -> Collection2(containerId.mediaIdentifier.pid)
        is CategoryContainerId -> Category(containerId.mediaIdentifier.pid)
        is TagContainerId -> Tag(containerId.mediaIdentifier.pid)
        is PodcastsContainerId -> Podcasts(containerId.mediaIdentifier.pid)
        is CurationContainerId -> Curation(containerId.mediaIdentifier.pid)
    }

    fun toDto(containerId: ContainerId2): BroadcastContainerId2 {
        // Built once before the branch, because every kind wraps the same pid.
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

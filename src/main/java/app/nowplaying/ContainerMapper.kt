/*
 * Maps a nullable broadcast container id to the stats model's container context, and a null input
 * gives a null result. The type comes from the id's subtype, and the context id is built from the
 * media identifier value plus that type's URN identifier.
 */
package app.nowplaying

import app.broadcast.BroadcastContainerId
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.ContainerId
import com.quarator.sounds.statscore.model.ContainerType

fun BroadcastContainerId?.toContainerContext(): ContainerContext? =
  this?.let { container ->
    ContainerContext(container.toContainerId(), container.toContainerType())
  }

private fun BroadcastContainerId.toContainerId(): ContainerId =
  ContainerId.createContainerId(mediaIdentifier.value, toContainerType().urnIdentifier)

/**
 * This when has no else branch, so adding a subtype breaks compilation until the subtype is mapped
 * here.
 */
private fun BroadcastContainerId.toContainerType(): ContainerType = when (this) {
  is BroadcastContainerId.SeriesContainerId -> ContainerType.SERIES
  is BroadcastContainerId.BrandContainerId -> ContainerType.BRAND
  is BroadcastContainerId.CollectionContainerId -> ContainerType.COLLECTION
  is BroadcastContainerId.CurationContainerId -> ContainerType.CURATION
  is BroadcastContainerId.CategoryContainerId -> ContainerType.CATEGORY
  is BroadcastContainerId.TagContainerId -> ContainerType.TAG
  is BroadcastContainerId.PodcastsContainerId -> ContainerType.PODCASTS
}

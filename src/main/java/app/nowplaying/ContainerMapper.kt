package app.nowplaying

import app.broadcast.ContainerId2
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.ContainerId
import com.quarator.sounds.statscore.model.ContainerType

/**
 * A null container gives a null context.
 */
fun ContainerId2?.toContainerContext(): ContainerContext? =
  this?.let { container ->
    ContainerContext(container.toContainerId(), container.toContainerType())
  }

/**
 * Combines the media identifier value with the mapped type's urn identifier.
 */
private fun ContainerId2.toContainerId(): ContainerId =
  ContainerId.createContainerId(mediaIdentifier.value, toContainerType().urnIdentifier)

/**
 * Written without an else, so a new subtype will not compile until it is mapped.
 */
private fun ContainerId2.toContainerType(): ContainerType = when (this) {
  is ContainerId2.SeriesContainerId -> ContainerType.SERIES
  is ContainerId2.BrandContainerId -> ContainerType.BRAND
  is ContainerId2.CollectionContainerId -> ContainerType.COLLECTION
  is ContainerId2.CurationContainerId -> ContainerType.CURATION
  is ContainerId2.CategoryContainerId -> ContainerType.CATEGORY
  is ContainerId2.TagContainerId -> ContainerType.TAG
  is ContainerId2.PodcastsContainerId -> ContainerType.PODCASTS
}

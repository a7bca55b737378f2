/*
 * Converts legacy container ids and URN types into the stats model types that the
 * container-context builders use.
 */
package app.renmeto

import app.legacy.metadata.ContainerUrnType
import com.quarator.sounds.statscore.model.ContainerId
import com.quarator.sounds.statscore.model.ContainerType

/**
 * Copies the id and URN unchanged into the stats ContainerId.
 */
internal fun com.quarator.sounds.legacymetadata.ContainerId.toContainerId() = ContainerId(containerId, containerUrn)

/**
 * One-to-one mapping by name; a new URN type must be added here for this to compile.
 */
internal fun ContainerUrnType.toContainerType() = when(this) {
    ContainerUrnType.SERIES -> ContainerType.SERIES
    ContainerUrnType.BRAND -> ContainerType.BRAND
    ContainerUrnType.COLLECTION -> ContainerType.COLLECTION
    ContainerUrnType.CURATION -> ContainerType.CURATION
    ContainerUrnType.CATEGORY -> ContainerType.CATEGORY
    ContainerUrnType.TAG -> ContainerType.TAG
    ContainerUrnType.PODCASTS -> ContainerType.PODCASTS
}

/*
 * Turns container-page messages and legacy playable, schedule and download metadata into stats
 * ContainerContext values, and picks the click event for opening a container page. Each builder
 * resolves the container type from the container URN through
 * ContainerMetadata.containerTypeFromUrn and converts it with toContainerType. The station id
 * comes from the message or metadata object itself and is null when absent.
 */
package app.renmeto

import app.legacy.metadata.ContainerUrnType
import app.messages.ShowContainerPageMessage as ShowContainerPage
import com.quarator.sounds.legacymetadata.ContainerMetadata
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.legacymetadata.ScheduleMetadata
import com.quarator.sounds.metadata.model.DownloadMetadata
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.ContainerContext

/**
 * Only CATEGORY and COLLECTION get their own click; series, brand, curation, tag and podcasts all
 * report OPEN_CONTAINER_PAGE. Any new ContainerUrnType case must be added here for this expression
 * to compile.
 */
internal fun ShowContainerPage.toClick() = when(ContainerMetadata.containerTypeFromUrn(containerId.containerUrn)) {
    ContainerUrnType.SERIES -> Click.OPEN_CONTAINER_PAGE
    ContainerUrnType.BRAND -> Click.OPEN_CONTAINER_PAGE
    ContainerUrnType.CATEGORY -> Click.OPEN_CATEGORY_PAGE
    ContainerUrnType.CURATION -> Click.OPEN_CONTAINER_PAGE
    ContainerUrnType.COLLECTION -> Click.OPEN_COLLECTION_PAGE
    ContainerUrnType.TAG -> Click.OPEN_CONTAINER_PAGE
    ContainerUrnType.PODCASTS -> Click.OPEN_CONTAINER_PAGE
}

/**
 * The station id is null when the message has no metadata or the metadata has no station id.
 */
internal fun ShowContainerPage.toContainerContext() = ContainerContext(containerId.toContainerId(), ContainerMetadata.containerTypeFromUrn(containerId.containerUrn).toContainerType(), metadata?.stationId?.id)

/**
 * Returns null when the playable has no parent container.
 */
internal fun PlayableMetadata.playableContainerContext(): ContainerContext? {
    parentContainerId?.let {
        return ContainerContext(
            it.toContainerId(),
            ContainerMetadata.containerTypeFromUrn(it.containerUrn).toContainerType(),
            stationId?.id
        )
    }
    return null
}

internal fun ScheduleMetadata.scheduleContainerContext(): ContainerContext? {
    // Uses the schedule's container field; a schedule without one yields null.
    container?.let {
        return ContainerContext(
            it.toContainerId(),
            ContainerMetadata.containerTypeFromUrn(it.containerUrn).toContainerType(),
            stationId?.id
        )
    }
    return null
}

internal fun DownloadMetadata.downloadContainerContext(): ContainerContext? {
    // Same shape as the playable builder, keyed on the download's parent container.
    parentContainerId?.let {
        return ContainerContext(
            it.toContainerId(),
            ContainerMetadata.containerTypeFromUrn(it.containerUrn).toContainerType(),
            stationId?.id
        )
    }
    return null
}

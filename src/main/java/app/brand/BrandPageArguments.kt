package app.brand

import app.broadcast.BroadcastContainerId
import com.quarator.sounds.legacymetadata.ContainerMetadata
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.DeepLinkContext
import com.quarator.sounds.statscore.model.JourneyOrigin

/**
 * What a brand page is opened with: the container, its metadata when known, and the stats
 * context of the journey that led to it.
 */
data class BrandPageArguments(
    val containerId: BroadcastContainerId,
    val metadata: ContainerMetadata?,
    val journeyOrigin: JourneyOrigin,
    val deepLinkContext: DeepLinkContext?,
    val containerContext: ContainerContext,
)

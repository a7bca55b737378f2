/*
 * Turns a brand page's argument Bundle into BrandPageArguments, mapping the origin container id
 * and building a brand-typed container context from it.
 */
package app.brand

import android.os.Bundle
import app.renmeto.toContainerId
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.legacymetadata.ContainerMetadata
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.ContainerType
import app.legacymetadata.mappers.LegacyContainerIdMapper
import app.arguments.DeepLinkArguments
import app.arguments.JourneyOriginArguments

fun Bundle.fromBundle(): BrandPageArguments {
    // If the origin id is missing, the page stops here with an IllegalStateException and no
    // arguments are built.
    val originContainerId = getParcelable<ContainerId>("originContainerId")
        ?: throw IllegalStateException("Container ID should never be null when populating ContainerPageViewModel from arguments")
    // The "metadata" entry is read twice; the station id is null when that entry is absent or has
    // no station.
    return BrandPageArguments(
        containerId = LegacyContainerIdMapper.fromLegacyContainerId(originContainerId),
        metadata = getParcelable("metadata"),
        journeyOrigin = JourneyOriginArguments.getJourneyOrigin(this),
        deepLinkContext = DeepLinkArguments.getDeepLinkContext(this),
        containerContext = ContainerContext(
            originContainerId.toContainerId(),
            ContainerType.BRAND,
            getParcelable<ContainerMetadata>("metadata")?.stationId?.id
        )
    )
}

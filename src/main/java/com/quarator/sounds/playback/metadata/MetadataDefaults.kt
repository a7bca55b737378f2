/*
 * A single stateless mapping: each ContainerDefinition field is copied or wrapped, nothing is
 * fetched, and the container type is worked out from the urn alone through
 * ContainerMetadata.fromUrn.
 */
package com.quarator.sounds.playback.metadata

import app.common2.ArtworkUrls
import com.quarator.sounds.metadata.model.ContainerId
import com.quarator.sounds.metadata.model.DisplayableMetadataSynopses
import com.quarator.sounds.metadata.model.StationId
import com.quarator.sounds.rms.displayable.ContainerDefinition

/**
 * Turns a content API container into the ContainerMetadata container cells and pages show.
 */
object MetadataDefaults {

    /**
     * The urn fills both the urn field and the ContainerId, so the two always agree. Missing
     * synopses still give a synopses object, with three null texts, and every station field is
     * null when the definition has no network.
     */
    fun toContainerMetadata(containerDefinition: ContainerDefinition): ContainerMetadata {
        return ContainerMetadata(
            urn = containerDefinition.urn,
            containerId = ContainerId(containerDefinition.id, containerDefinition.urn),
            tlecUrn = containerDefinition.tlecUrn,
            primaryTitle = containerDefinition.titles.primary,
            secondaryTitle = containerDefinition.titles.secondary,
            tertiaryTitle = containerDefinition.titles.tertiary,
            synopses = DisplayableMetadataSynopses(
                short = containerDefinition.synopses?.short,
                medium = containerDefinition.synopses?.medium,
                long = containerDefinition.synopses?.long
            ),
            containerImageUrl = containerDefinition.imageUrl?.let { ArtworkUrls.urlFromString(it) },
            stationImageUrl = containerDefinition.network?.logoUrl?.let { ArtworkUrls.networkLogo(it) },
            stationId = containerDefinition.network?.id?.let { StationId(it) },
            networkTitle = containerDefinition.network?.shortTitle,
            containerType = ContainerMetadata.fromUrn(containerDefinition.urn)
        )
    }
}

/*
 * Converts a ContainerDefinition into ContainerMetadata in one field-by-field mapping with no
 * shared state or call order. Ids and titles are copied directly. Nullable sources (synopses,
 * image URL, network, playable count) become null fields when absent. String URLs are parsed by
 * ArtworkUrls.urlFromString.
 */
package app.nowplaying3

import app.common2.ArtworkUrls
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.legacymetadata.ContainerMetadata
import com.quarator.sounds.legacymetadata.ContainerPlayableCount
import com.quarator.sounds.legacymetadata.DisplayableMetadataSynopses
import com.quarator.sounds.legacymetadata.StationId
import com.quarator.sounds.rms.displayable.ContainerDefinition

class ContainerMetadataMapper {
    /**
     * Missing synopses still give a DisplayableMetadataSynopses object, with all three texts null
     * rather than a null synopses field.
     */
    private fun mapSynopses(containerDefinition: ContainerDefinition): DisplayableMetadataSynopses {
        return DisplayableMetadataSynopses(
                short = containerDefinition.synopses?.short,
                medium = containerDefinition.synopses?.medium,
                long = containerDefinition.synopses?.long
        )
    }

    /**
     * The urn feeds three fields: urn itself, the ContainerId paired with id, and containerType
     * via containerTypeFromUrn. Each network-derived field is null when network is null, and only
     * the playable count's label is kept.
     */
    fun toContainerMetadata(containerDefinition: ContainerDefinition): ContainerMetadata {
        return ContainerMetadata(
                urn = containerDefinition.urn,
                containerId = ContainerId(containerDefinition.id, containerDefinition.urn),
                tlecUrn = containerDefinition.tlecUrn,
                primaryTitle = containerDefinition.titles.primary,
                secondaryTitle = containerDefinition.titles.secondary,
                tertiaryTitle = containerDefinition.titles.tertiary,
                synopses = mapSynopses(containerDefinition),
                containerImageUrl = containerDefinition.imageUrl?.let { ArtworkUrls.urlFromString(it) },
                stationImageUrl = containerDefinition.network?.logoUrl?.let { ArtworkUrls.urlFromString(it) },
                stationId = containerDefinition.network?.id?.let { StationId(it) },
                networkTitle = containerDefinition.network?.shortTitle,
                containerType = ContainerMetadata.containerTypeFromUrn(containerDefinition.urn),
                containerPlayableCount = containerDefinition.playableCount?.let { ContainerPlayableCount(it.label) }
        )
    }
}

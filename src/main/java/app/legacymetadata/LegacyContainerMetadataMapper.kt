/*
 * Converts a ContentItem.Container into the legacy ContainerMetadata model. The injected
 * collaborators do the field work: the id mapper derives the URNs, the legacy id and the container
 * type from container ids, the synopses factory combines the short, medium and long synopses, the
 * URL converter resolves image templates, and the station adapter yields the station id. The class
 * keeps no state besides these four references.
 */
package app.legacymetadata

import app.broadcast.ContentItem
import app.legacymetadata.mappers.LegacyContainerIdMapper
import app.legacymetadata.mappers.LegacySynopsesFactory
import app.legacymetadata.mappers.StationMetadataAdapter
import app.legacymetadata.mappers.UrlConverter
import com.quarator.sounds.legacymetadata.ContainerMetadata
import com.quarator.sounds.legacymetadata.ContainerPlayableCount

class LegacyContainerMetadataMapper(
    private val legacyContainerIdAdapter: LegacyContainerIdMapper,
    private val legacyStationMetadataAdapter: StationMetadataAdapter,
    private val legacyDisplayableMetadataSynopsesAdapter: LegacySynopsesFactory,
    private val safeURLAdapter : UrlConverter
) {
    /**
     * A missing station metadata leaves stationImageUrl, stationId and networkTitle null, and a
     * missing playable count label leaves containerPlayableCount null.
     */
    fun toContainerMetadata(containerMetadata: ContentItem.Container): ContainerMetadata {
        val urn = legacyContainerIdAdapter.buildContainerUrn(containerMetadata.id)
        // Reads the same container id as the URN above, so both fields name one container.
        val containerId = legacyContainerIdAdapter.toLegacyContainerId(containerMetadata.id)

        // With no top-level container, tlecUrn stays null rather than holding a URN.
        val parentUrn = containerMetadata.topLevelContainerId?.value?.let {
            legacyContainerIdAdapter.buildContainerUrn(it)
        }

        // containerImageUrl passes a possibly null template value straight to resolveUrl, whereas
        // stationImageUrl calls resolveUrl only when a template is present.
        return ContainerMetadata(
            urn = urn,
            containerId = containerId,
            tlecUrn = parentUrn,
            primaryTitle = containerMetadata.primaryTitle,
            secondaryTitle = containerMetadata.secondaryTitle,
            tertiaryTitle = containerMetadata.tertiaryTitle,
            synopses = legacyDisplayableMetadataSynopsesAdapter.createSynopses(
                containerMetadata.shortSynopsis,
                containerMetadata.mediumSynopsis,
                containerMetadata.longSynopsis
            ),
            containerImageUrl = safeURLAdapter.resolveUrl(containerMetadata.imageUrlTemplate?.value),
            stationImageUrl = containerMetadata.stationMetadata?.imageUrlTemplate?.value?.let({safeURLAdapter.resolveUrl(it)}),
            stationId = containerMetadata.stationMetadata?.let {
                legacyStationMetadataAdapter.toStationId(it)
            },
            networkTitle = containerMetadata.stationMetadata?.title,
            containerType = legacyContainerIdAdapter.toContainerType(containerMetadata.id),
            containerPlayableCount = containerMetadata.playableCountLabel?.let { ContainerPlayableCount(it) },
        )
    }
}

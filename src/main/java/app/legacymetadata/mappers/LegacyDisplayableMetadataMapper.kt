/*
 * Sends each ContentItem variant to the matching legacy adapter given to the constructor and
 * returns that adapter's DisplayableMetadata.
 */
package app.legacymetadata.mappers

import app.broadcast.ContentItem
import app.legacymetadata.LegacyContainerMetadataMapper
import app.legacymetadata.adapters.PlayableMetadataMapper
import app.legacymetadata2.ScheduleMetadataMapper
import com.quarator.sounds.legacymetadata.DisplayableMetadata
import metadata.MetadataConverter

/**
 * The four adapters are injected so that each ContentItem branch can be served by its own
 * converter.
 */
class LegacyDisplayableMetadataMapper(private val legacyPlayableMetadataAdapter: PlayableMetadataMapper, private val legacyContainerMetadataAdapter: LegacyContainerMetadataMapper, private val legacyScheduleMetadataAdapter: ScheduleMetadataMapper, private val legacyDisplayItemMetadataAdapter: MetadataConverter) {

    fun toDisplayableMetadata(displayableMetadata: ContentItem): DisplayableMetadata? {
        // Track and Unrecognised items are not converted and yield null.
        return when (displayableMetadata) {
            is ContentItem.Container -> legacyContainerMetadataAdapter.toContainerMetadata(containerMetadata = displayableMetadata)
            is ContentItem.Playable -> legacyPlayableMetadataAdapter.toLegacyMetadata(displayableMetadata)
            is ContentItem.Broadcast -> legacyScheduleMetadataAdapter.toScheduleMetadata(broadcastMetadata = displayableMetadata)
            is ContentItem.DisplayItem -> legacyDisplayItemMetadataAdapter.convert(
                displayableMetadata = displayableMetadata,
                legacyDisplayableMetadataAdapter = this
            )
            is ContentItem.Track -> null
            is ContentItem.Unrecognised -> null
        }
    }
}

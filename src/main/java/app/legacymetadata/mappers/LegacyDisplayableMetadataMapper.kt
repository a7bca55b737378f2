package app.legacymetadata.mappers

import app.broadcast.ContentItem
import app.legacymetadata.LegacyContainerMetadataMapper
import app.legacymetadata.adapters.PlayableMetadataMapper
import app.legacymetadata2.ScheduleMetadataMapper
import com.quarator.sounds.legacymetadata.DisplayableMetadata
import metadata.MetadataConverter

class LegacyDisplayableMetadataMapper(private val legacyPlayableMetadataAdapter: PlayableMetadataMapper, private val legacyContainerMetadataAdapter: LegacyContainerMetadataMapper, private val legacyScheduleMetadataAdapter: ScheduleMetadataMapper, private val legacyDisplayItemMetadataAdapter: MetadataConverter) {

    fun toDisplayableMetadata(displayableMetadata: ContentItem): DisplayableMetadata? {
        // Track2 and Unrecognised items are not converted and yield null.
        return when (displayableMetadata) {
            is ContentItem.Container -> legacyContainerMetadataAdapter.toContainerMetadata(displayableContainer = displayableMetadata)
            is ContentItem.Playable -> legacyPlayableMetadataAdapter.toLegacyMetadata(displayableMetadata)
            is ContentItem.Broadcast -> legacyScheduleMetadataAdapter.toScheduleMetadata(displayableDownloadSchedule = displayableMetadata)
            is ContentItem.DisplayItem -> legacyDisplayItemMetadataAdapter.convert(
                displayableDisplayItem = displayableMetadata,
                metadataMapper = this
            )
            is ContentItem.Track2 -> null
            is ContentItem.Unrecognised -> null
        }
    }
}

package metadata2

import com.quarator.sounds.legacymetadata.DisplayableMetadata
import com.quarator.sounds.rms.displayable.BroadcastSummaryDefinition
import com.quarator.sounds.rms.displayable.ContainerDefinition
import com.quarator.sounds.rms.displayable.DisplayItemDefinition
import com.quarator.sounds.rms.displayable.Displayable
import com.quarator.sounds.rms.displayable.LiveSearchResultItem
import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.rms.displayable.SegmentDefinition
import displayitem.DisplayItemAdapter
import app.nowplaying3.ContainerMetadataMapper
import app.nowplaying3.PlayableDefinitionMapper
import app.nowplaying3.ScheduleMetadataMapper

class DisplayableMetadataMapper(
        private val displayItemAdapter: DisplayItemAdapter,
        private val playableAdapter: PlayableDefinitionMapper,
        private val scheduleAdapter: ScheduleMetadataMapper,
        private val containerAdapter: ContainerMetadataMapper
) {

    /**
     * This when has no else branch, so adding a Displayable subtype without a case here breaks the
     * build. Segments and live search results, which no adapter here reads, map to null rather
     * than to metadata.
     */
    fun toMetadata(displayable: Displayable): DisplayableMetadata? {
        return when(displayable) {
            is DisplayItemDefinition -> displayItemAdapter.toMetadata(displayable, this)
            is PlayableDefinition -> playableAdapter.map(displayable)
            is BroadcastSummaryDefinition -> scheduleAdapter.toScheduleMetadata(displayable)
            is ContainerDefinition -> containerAdapter.toContainerMetadata(displayable)
            is SegmentDefinition -> null
            is LiveSearchResultItem -> null
        }
    }

}

/*
 * Creates play queue entries from playable metadata. Each call takes the provider's data source,
 * reports a journey for the metadata as seen from the play queue page, and wraps that data source
 * with the editable flag in a PlayQueueItem.Playable. That view model later becomes the
 * playableViewModel the binder reads.
 */
package app.playqueue4

import app.playqueue3.PlayQueueItem
import app.viewmodel.DataSourceProvider
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.ProgrammeContext

class PlayQueueItemFactory(private val playableViewModelFactory: DataSourceProvider){
    fun createItem(
        playableMetadata: PlayableMetadata,
        isEditable: Boolean,
        parentContainerContext: ContainerContext?,
        programmeContext: ProgrammeContext?
    ): PlayQueueItem {
        val viewModel = playableViewModelFactory.dataSource
        // The journey is reported when the item is created, not when it is bound, so it runs once
        // per createItem call however often the cell is redrawn.
        viewModel.reportJourney(
            displayableMetadata = playableMetadata,
            journeyOrigin = JourneyOrigin("", null, null),
            journeyCurrentState = JourneyCurrentState(
                page = Page(type = PageType.PLAY_QUEUE)
            ),
            containerContext = parentContainerContext,
            null,
            null,
            programmeContext = programmeContext
        )
        return PlayQueueItem.Playable(viewModel, isEditable)
    }
}

package app.container4

import com.quarator.sounds.legacymetadata.DisplayableMetadata
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.statscore.model.SearchContext

/**
 * A row view model of a module list: reportJourney binds it to its metadata and the journey that
 * shows it, reset releases what it listens to.
 */
interface DisplayableItemViewModel : DisplayableViewModel {
    fun reset()

    /**
     * Metadata of a kind the row does not show is ignored.
     */
    fun reportJourney(
        displayableMetadata: DisplayableMetadata,
        journeyOrigin: JourneyOrigin,
        journeyCurrentState: JourneyCurrentState,
        containerContext: ContainerContext? = null,
        searchContext: SearchContext? = null,
        initialProgressLabel: String? = null,
        programmeContext: ProgrammeContext? = null
    )
}

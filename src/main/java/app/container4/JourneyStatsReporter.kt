/*
 * Declares a displayable view model that can be reset and asked to report a journey. Each report
 * is built from metadata, origin and current state.
 */
package app.container4

import com.quarator.sounds.legacymetadata.DisplayableMetadata
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.statscore.model.SearchContext

interface JourneyStatsReporter : DisplayableViewModel {
    fun reset()

    /**
     * The container, search, progress-label and programme contexts default to null, so callers
     * pass only the ones that apply.
     */
    fun reportJourney(
        displayableMetadata: DisplayableMetadata,
        journeyOrigin: JourneyOrigin,
        journeyCurrentState: JourneyCurrentState,
        containerContext: ContainerContext? = null,
        searchContext: SearchContext? = null,
        initialProgressLabel: String? = null,
        programmeContext: ProgrammeContext? = null,
    )
}

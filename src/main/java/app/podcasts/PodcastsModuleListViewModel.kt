/*
 * Turns podcasts-page events into stats contexts for the stats dispatcher. It also exposes the
 * module list controller built by the factory and a connectivity check. Scroll events build a
 * journey state fixed to the PODCASTS page, page views send a context with only the page set,
 * clicks carry contexts supplied by the caller, and experiment scopes go to the scope registry.
 */
package app.podcasts

import androidx.lifecycle.ViewModel
import app.container4.ModuleListController
import app.download.ConnectivityChecker
import experiment.ScopeRegistry
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.rms.experiment.ExperimentScope
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.Scroll
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.statscore.model.StatsContext

class PodcastsModuleListViewModel(
        podcastsModuleListViewModelFactory: PodcastsModuleListViewModelFactory,
        private val statsBroadcastService: StatsDispatcher,
        private val experimentScopeService: ScopeRegistry,
        private val downloadAvailabilityService: ConnectivityChecker
) : ViewModel() {

    /**
     * Built once at construction; the binder hands it to its modules presenter.
     */
    val scope: ModuleListController = podcastsModuleListViewModelFactory.createStatsScope()

    /**
     * True when the connectivity checker reports a connection; the binder then pauses the view.
     */
    fun isDownloadAvailable() = downloadAvailabilityService.isConnected()

    /**
     * moduleId is the scrolled module on the podcasts page; a null index or origin is passed
     * through as is.
     */
    fun trackModuleScroll(moduleId: String, moduleIndex: Int?, journeyOrigin: JourneyOrigin?) {
        // For example, moduleId "m1" and index 2 give a state with page PODCASTS, module m1 and
        // index 2.
        val currentState = JourneyCurrentState(
                page = Page(PageType.PODCASTS),
                moduleId = moduleId,
                moduleIndex = moduleIndex
        )
        val newStatsContext = StatsContext(
                journeyCurrentState = currentState,
                journeyOrigin = journeyOrigin)
        statsBroadcastService.onScroll(Scroll.MODULE, newStatsContext)
    }

    fun trackPageView(page: Page) {
        // Only the current page is given; no origin, programme or container context is passed.
        val newStatsContext = StatsContext(
                journeyCurrentState = JourneyCurrentState(page))
        // Sent as a context change, with no click or scroll event attached.
        statsBroadcastService.onStatsContextChanged(newStatsContext)
    }

    fun addExperimentScope(experimentScope: ExperimentScope) {
        experimentScopeService.addScope(experimentScope)
    }

    fun trackClick(
        click: Click,
        journeyOrigin: JourneyOrigin?,
        journeyCurrentState: JourneyCurrentState,
        programmeContext: ProgrammeContext?,
        containerContext: ContainerContext?
    ) {
        // Arguments are positional, so their order must stay current state, origin, programme,
        // then container.
        val newStatsContext = StatsContext(journeyCurrentState, journeyOrigin, programmeContext, containerContext
        )
        statsBroadcastService.onClick(click, newStatsContext)
    }
}

/*
 * Holds the stats and experiment operations for a module list. Each report method wraps its
 * arguments in a StatsContext and hands it to StatsDispatcher, while addExperimentScope forwards
 * to ScopeRegistry. The factory is used only at construction, to create statsReporter, which the
 * presenter passes to ModulesPresenter. No state is kept besides the injected services and that
 * reporter.
 */
package app.modules2

import androidx.lifecycle.ViewModel
import app.download.ConnectivityChecker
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
import experiment.ScopeRegistry

class ModuleListViewModel(
        moduleListViewModelFactory: ModuleListViewModelFactory,
        private val statsBroadcastService: StatsDispatcher,
        private val experimentScopeService: ScopeRegistry,
        private val downloadAvailabilityService: ConnectivityChecker
) : ViewModel() {

    /**
     * Created once when the view model is built; later reads return the same instance.
     */
    val statsReporter = moduleListViewModelFactory.createStatsReporter()

    fun isDownloadAvailable(): Boolean {
        return downloadAvailabilityService.isConnected()
    }

    fun reportModuleScroll(moduleId: String, moduleIndex: Int?, journeyOrigin: JourneyOrigin?) {
        // Scrolls are always reported against the MUSIC page type; the module id and index locate
        // the module, and a null index or origin passes through.
        statsBroadcastService.onScroll(Scroll.MODULE,
            StatsContext(
            JourneyCurrentState(
                    Page(PageType.MUSIC),
                    moduleId = moduleId,
                    moduleIndex = moduleIndex
            ),
            journeyOrigin = journeyOrigin
        ))
    }

    /**
     * Unlike scrolls, the caller supplies the page rather than the fixed MUSIC page.
     */
    fun reportPageView(page: Page) {
        statsBroadcastService.onPageViewed(StatsContext(JourneyCurrentState(page)))
    }

    fun addExperimentScope(experimentScope: ExperimentScope) {
        experimentScopeService.addScope(experimentScope)
    }

    fun reportClick(click: Click,
                    journeyOrigin: JourneyOrigin?,
                    journeyCurrentState: JourneyCurrentState,
                    programmeContext: ProgrammeContext?,
                    containerContext: ContainerContext?) {

        // Named arguments place each optional context in its own slot.
        val statsContext = StatsContext(
            journeyCurrentState,
            programmeContext = programmeContext,
            containerContext = containerContext,
            journeyOrigin = journeyOrigin)
        statsBroadcastService.onClick(click, statsContext)
    }
}

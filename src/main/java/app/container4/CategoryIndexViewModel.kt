/*
 * Gives a category index screen a connectivity check, page and click stats, and a module list
 * object read from the injected provider's settings. refresh calls detach on that object, and
 * onCleared calls onStop on it when the ViewModel is cleared.
 */
package app.container4

import androidx.lifecycle.ViewModel
import app.download.ConnectivityChecker
import app.playqueue7.StatsDispatcher
import app.viewmodel.SettingsProvider
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.statscore.model.StatsContext

class CategoryIndexViewModel(
    categoryIndexPageModuleListViewModelFactory: SettingsProvider,
    private val downloadAvailabilityService: ConnectivityChecker,
    private val statsBroadcastService: StatsDispatcher) : ViewModel() {

    /**
     * Read once at construction, and this same object is used by refresh and onCleared.
     */
    val moduleListViewModel = categoryIndexPageModuleListViewModelFactory.settings

    fun isDownloadAvailable(): Boolean {
        return downloadAvailabilityService.isConnected()
    }

    fun trackPage(page: Page) {
        statsBroadcastService.onStatsContextChanged(StatsContext(JourneyCurrentState(page)))
    }

    fun trackClick(click: Click,
                   journeyOrigin: JourneyOrigin?,
                   journeyCurrentState: JourneyCurrentState,
                   programmeContext: ProgrammeContext?,
                   containerContext: ContainerContext?) {
        // StatsContext takes the current state first, then origin, programme and container, which
        // differs from this method's parameter order. Any of the three nullable contexts may be
        // passed as null.
        statsBroadcastService.onClick(click, StatsContext(journeyCurrentState, journeyOrigin,
                programmeContext, containerContext))
    }

    fun refresh() {
        moduleListViewModel.detach()
    }

    /**
     * The androidx lifecycle calls this once, when the ViewModel is being destroyed.
     */
    override fun onCleared() {
        moduleListViewModel.onStop()
    }
}

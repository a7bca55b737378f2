package com.quarator.sounds.ui.viewmodel

import androidx.lifecycle.ViewModel
import com.quarator.sounds.rms.modules.ModuleListService
import com.quarator.sounds.rms.stations.AllStationsModuleListService
import com.quarator.sounds.stats.PageEvent
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.ui.viewmodel.components.freshness.ViewFreshnessMonitorFactory

class AllStationsViewModel(
        moduleViewModelFactory: ModuleViewModelFactory,
        moduleListService: AllStationsModuleListService,
        freshnessMonitorFactory: ViewFreshnessMonitorFactory,
        private val statsBroadcastService: StatsBroadcastService): ViewModel() {

    /**
     * The page title here becomes the error-report page title and each module's default experience
     * context for this screen.
     */
    val moduleListViewModel = ModuleListViewModel("see all stations", moduleViewModelFactory, statsBroadcastService, moduleListService as ModuleListService, freshnessMonitorFactory)

    fun trackPage(page: PageEvent) {
        // Page views go out with no stats context.
        statsBroadcastService.broadcastPage(page, null)
    }
}

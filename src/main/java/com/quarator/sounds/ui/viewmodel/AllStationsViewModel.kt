/*
 * Holds the module list for the all-stations page and reports page views. It builds one
 * ModuleListViewModel tagged with the "see all stations" title and an ALL_STATIONS journey state,
 * so module-list errors and default module origins name that page. trackPage reports whichever
 * page the caller passes in.
 */
package com.quarator.sounds.ui.viewmodel

import androidx.lifecycle.ViewModel
import app.stations.AllStationsLoader
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.ui.viewmodel.components.freshness.ViewFreshnessMonitorFactory

class AllStationsViewModel(
        moduleViewModelFactory: ModuleViewModelFactory,
        moduleListService: AllStationsLoader,
        freshnessMonitorFactory: ViewFreshnessMonitorFactory,
        private val statsBroadcastService: StatsBroadcastService): ViewModel() {

    val moduleListViewModel = ModuleListViewModel("see all stations", JourneyCurrentState(Page(PageType.ALL_STATIONS)), moduleViewModelFactory, statsBroadcastService, moduleListService, freshnessMonitorFactory)

    fun trackPage(page: Page) {
        // Page views go out with no origin.
        statsBroadcastService.pageViewed(StatsContext(JourneyCurrentState(page)))
    }
}

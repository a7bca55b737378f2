/*
 * Backs the listen page: it owns a ModuleListViewModel over a ModuleListSource and sends page,
 * scroll and click events to StatsBroadcastService. One LISTEN journey state is shared by the
 * module list and every scroll and click event, so all of them report the same page. Only
 * trackPage builds its state from the page it is given.
 */
package com.quarator.sounds.ui.viewmodel

import androidx.lifecycle.ViewModel
import app.modules4.ModuleListSource
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.JourneyOrigin
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.ProgrammeContext
import com.quarator.sounds.stats.Scroll
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.ui.viewmodel.components.freshness.ViewFreshnessMonitorFactory

class ListenViewModel(
        moduleViewModelFactory: ModuleViewModelFactory,
        moduleListService: ModuleListSource,
        freshnessMonitorFactory: ViewFreshnessMonitorFactory,
        private val statsBroadcastService: StatsBroadcastService) : ViewModel() {

    private val listenState = JourneyCurrentState(Page(PageType.LISTEN))

    val moduleListViewModel = ModuleListViewModel("listen", listenState, moduleViewModelFactory, statsBroadcastService, moduleListService, freshnessMonitorFactory)

    override fun onCleared() {
        super.onCleared()
        // The module list is built directly here rather than through a ViewModelProvider, so its
        // onCleared, which stops the freshness monitor, only runs from this call.
        moduleListViewModel.onCleared()
    }

    fun trackPage(page: Page) {
        // Page views go out with no origin.
        statsBroadcastService.pageViewed(StatsContext(JourneyCurrentState(page)))
    }

    fun trackScroll(scroll: Scroll) {
        // Plain scrolls are always attributed to the "listen" page.
        val context = StatsContext(listenState)
        statsBroadcastService.scrolled(scroll,context)
    }

    /**
     * A null origin is passed through, so the scroll event carries no origin.
     */
    fun trackScrollWithContext(scroll: Scroll, journeyOrigin : JourneyOrigin?){
        val context = StatsContext(listenState, journeyOrigin = journeyOrigin)
        statsBroadcastService.scrolled(scroll,context)
    }

    /**
     * Origin and programme context may each be null; they are put into the context as given.
     */
    fun trackClick(click: Click, journeyOrigin: JourneyOrigin?, programmeContext: ProgrammeContext?){
        val context = StatsContext(listenState, journeyOrigin = journeyOrigin, programmeContext = programmeContext)
        statsBroadcastService.clicked(click, context)
    }

}

package com.quarator.sounds.ui.viewmodel

import androidx.lifecycle.ViewModel
import com.quarator.sounds.playback.ExperienceContext
import com.quarator.sounds.playback.ProgrammeContext
import com.quarator.sounds.playback.StatsContext
import com.quarator.sounds.rms.modules.ListenModuleListService
import com.quarator.sounds.rms.modules.ModuleListService
import com.quarator.sounds.stats.ClickEvent
import com.quarator.sounds.stats.PageEvent
import com.quarator.sounds.stats.ScrollEvent
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.ui.viewmodel.components.freshness.ViewFreshnessMonitorFactory

class ListenViewModel(
        moduleViewModelFactory: ModuleViewModelFactory,
        moduleListService: ListenModuleListService,
        freshnessMonitorFactory: ViewFreshnessMonitorFactory,
        private val statsBroadcastService: StatsBroadcastService) : ViewModel() {

    /**
     * Error reports and default module contexts on this screen use "listen" as the page title.
     */
    val moduleListViewModel = ModuleListViewModel("listen", moduleViewModelFactory, statsBroadcastService, moduleListService as ModuleListService, freshnessMonitorFactory)

    fun trackPage(page: PageEvent) {
        statsBroadcastService.broadcastPage(page, null)
    }

    fun trackScroll(scroll: ScrollEvent) {
        // Plain scrolls are always attributed to the "listen" experience.
        val context = StatsContext(experienceContext = ExperienceContext("listen"))
        statsBroadcastService.broadcastScroll(scroll,context)
    }

    /**
     * A null experience context is passed through, so the scroll event carries no experience.
     */
    fun trackScrollWithContext(scroll: ScrollEvent, experienceContext : ExperienceContext?){
        val context = StatsContext(experienceContext = experienceContext)
        statsBroadcastService.broadcastScroll(scroll,context)
    }

    /**
     * Either context may be null; both are placed in one stats context for the click.
     */
    fun trackClick(click: ClickEvent, experienceContext: ExperienceContext?, programmeContext: ProgrammeContext?){
        val context = StatsContext(experienceContext = experienceContext, programmeContext = programmeContext)
        statsBroadcastService.broadcastClick(click, context)
    }

}

package com.quarator.sounds.ui.viewmodel.galridor

import androidx.lifecycle.ViewModel
import com.quarator.sounds.playback.ExperienceContext
import com.quarator.sounds.playback.ProgrammeContext
import com.quarator.sounds.playback.StatsContext
import com.quarator.sounds.rms.services.ModuleListService
import com.quarator.sounds.stats.ClickEvent
import com.quarator.sounds.stats.PageEvent
import com.quarator.sounds.stats.ScrollEvent
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.ui.viewmodel.components.freshness.ViewFreshnessMonitorFactory
import com.quarator.sounds.ui.viewmodel.ModuleListViewModel
import com.quarator.sounds.ui.viewmodel.ModuleViewModel
import com.quarator.sounds.ui.viewmodel.ModuleViewModelFactory

/**
 * Backs the My Sounds screen: one module list, plus stats calls tagged with that list's id.
 */
class GalriDorViewModel(
    moduleViewModelFactory: ModuleViewModelFactory,
    moduleListService: ModuleListService,
    freshnessMonitorFactory: ViewFreshnessMonitorFactory,
    private val statsBroadcastService: StatsBroadcastService
) : ViewModel(), GalriDorContract {

    companion object {
        // Identifier of the module list shown on the My Sounds screen
        private const val MODULE_LIST_ID = "my-sounds"
    }

    private val moduleListViewModel = ModuleListViewModel(MODULE_LIST_ID, moduleViewModelFactory, statsBroadcastService, moduleListService, freshnessMonitorFactory)

    fun getModuleListViewModel(): ModuleListViewModel {
        return moduleListViewModel
    }

    override fun getCurrentModuleViewModel(): ModuleViewModel? {
        // May be null; only the first module with content counts.
        return moduleListViewModel.findFirstModuleWithContent()
    }

    /*----- Stats broadcaster -----*/

    override fun trackPage(page: PageEvent) {
        // Page views are sent with no stats context.
        statsBroadcastService.trackPage(page, null)
    }

    fun trackScroll(scroll: ScrollEvent, moduleId: String?) {
        // Scroll stats carry this list's id; moduleId may be null and is passed through as is.
        val statsContext = StatsContext(experienceContext = ExperienceContext(MODULE_LIST_ID, moduleId))
        statsBroadcastService.scrolled(scroll, statsContext)
    }

    fun trackModuleClick(click: ClickEvent, moduleId: String) {
        val context = ExperienceContext(MODULE_LIST_ID, moduleId)
        val statsContext = StatsContext(experienceContext = context)
        statsBroadcastService.clicked(click, statsContext)
    }

    fun trackClickWithContext(click: ClickEvent, experienceContext: ExperienceContext? = null, programmeContext: ProgrammeContext? = null) {
        // Either context may be null; only the ones supplied tag the click.
        val statsContext = StatsContext(experienceContext = experienceContext, programmeContext = programmeContext)
        statsBroadcastService.clicked(click, statsContext)
    }

    /*-----Listener callback-----*/

    fun observeModules(onModuleListener: ((oldModule: ModuleViewModel?) -> Unit)?) {
        moduleListViewModel.setModuleListener(onModuleListener)
    }

    /*----- Lifecycle-----*/

    fun release() {
        // Drops the listener before releasing the modules, so the released list no longer holds
        // the caller's callback.
        observeModules(null)
        moduleListViewModel.releaseModules()
    }
}

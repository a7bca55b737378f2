/*
 * Backs the My Sounds screen with one ModuleListViewModel built for a fixed list id and a shared
 * journey state on the MY_SOUNDS page. Callers read modules through it, register a listener, and
 * report scrolls and clicks. Those reports are wrapped in a StatsContext with the shared state and
 * sent to StatsBroadcastService. Page views instead get a fresh state built from the given page.
 */
package com.quarator.sounds.ui.viewmodel.galridor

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
import com.quarator.sounds.ui.viewmodel.ModuleListViewModel
import com.quarator.sounds.ui.viewmodel.ModuleViewModel
import com.quarator.sounds.ui.viewmodel.ModuleViewModelFactory

class GalriDorViewModel(
    moduleViewModelFactory: ModuleViewModelFactory,
    moduleListService: ModuleListSource,
    freshnessMonitorFactory: ViewFreshnessMonitorFactory,
    private val statsBroadcastService: StatsBroadcastService
) : ViewModel(), GalriDorContract {

    companion object {
        // Identifier of the module list shown on the My Sounds screen
        private const val MODULE_LIST_ID = "my-sounds"
    }

    /**
     * The module list and every scroll and click report share this state, so they all name the
     * same MY_SOUNDS page.
     */
    private val mySoundsState = JourneyCurrentState(Page(PageType.MY_SOUNDS))

    /**
     * The constructor's factories and list source are used only here, when this object is created.
     */
    private val moduleListViewModel = ModuleListViewModel(MODULE_LIST_ID, mySoundsState, moduleViewModelFactory, statsBroadcastService, moduleListService, freshnessMonitorFactory)

    fun getModuleListViewModel(): ModuleListViewModel {
        return moduleListViewModel
    }

    override fun getCurrentModuleViewModel(): ModuleViewModel? {
        // The lookup is delegated, so the list view model decides which module counts as having
        // content, and the result may be null.
        return moduleListViewModel.findFirstModuleWithContent()
    }

    /*----- Stats broadcaster -----*/

    override fun trackPage(page: Page) {
        // Page views are sent with no origin.
        statsBroadcastService.pageViewed(StatsContext(JourneyCurrentState(page)))
    }

    fun trackScroll(scroll: Scroll, moduleId: String?) {
        // The origin pairs the fixed list id with the module id, which may be null for a scroll
        // not tied to a module.
        val statsContext = StatsContext(mySoundsState, journeyOrigin = JourneyOrigin(MODULE_LIST_ID, moduleId))
        statsBroadcastService.scrolled(scroll, statsContext)
    }

    fun trackModuleClick(click: Click, moduleId: String) {
        val context = JourneyOrigin(MODULE_LIST_ID, moduleId)
        val statsContext = StatsContext(mySoundsState, journeyOrigin = context)
        statsBroadcastService.clicked(click, statsContext)
    }

    /**
     * Unlike trackModuleClick, the caller supplies the origin, and both it and the programme
     * context default to null.
     */
    fun trackClickWithContext(click: Click, journeyOrigin: JourneyOrigin? = null, programmeContext: ProgrammeContext? = null) {
        val statsContext = StatsContext(mySoundsState, journeyOrigin = journeyOrigin, programmeContext = programmeContext)
        statsBroadcastService.clicked(click, statsContext)
    }

    /*-----Listener callback-----*/

    fun observeModules(onModuleListener: ((oldModule: ModuleViewModel?) -> Unit)?) {
        // Replaces any listener set before; passing null detaches it.
        moduleListViewModel.moduleListener = onModuleListener
    }

    /*----- Lifecycle-----*/

    fun release() {
        // Afterwards no listener is set until observeModules is called again.
        observeModules(null)
        moduleListViewModel.releaseModules()
    }
}

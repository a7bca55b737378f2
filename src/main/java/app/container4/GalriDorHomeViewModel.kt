/*
 * Backs the module container's home screen. It holds the module list obtained once from the config
 * provider and answers whether downloads are reachable through the connectivity checker. It sends
 * page views, clicks and module views to the stats dispatcher, with clicks and module views always
 * stamped with the MY_SOUNDS page. The active module and the module-selected listener are both
 * passed straight through to the module list.
 */
package app.container4

import app.download.ConnectivityChecker
import app.playqueue7.StatsDispatcher
import app.viewmodel.ConfigProvider
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.statscore.model.StatsContext

class GalriDorHomeViewModel(
    moduleListViewModelFactory: ConfigProvider,
    private val downloadAvailabilityService: ConnectivityChecker,
    private val statsBroadcastService: StatsDispatcher
) : androidx.lifecycle.ViewModel(), ActiveModuleProvider {

    /**
     * Read once at construction, so later changes to the provider's config are not picked up here.
     */
    val moduleListViewModel: GalriDorModuleListViewModel = moduleListViewModelFactory.config
    /**
     * A plain flag with no effect inside this class; callers set and read it.
     */
    var isEditing: Boolean = false

    fun isDownloadAvailable(): Boolean = downloadAvailabilityService.isConnected()

    fun sendPageView(page: Page) {
        statsBroadcastService.onStatsContextChanged(StatsContext(JourneyCurrentState(page)))
    }

    fun sendClick(
        click: Click,
        journeyOrigin: JourneyOrigin? = null,
        programmeContext: ProgrammeContext? = null,
        containerContext: ContainerContext? = null
    ) {
        val context = StatsContext(
            JourneyCurrentState(
                Page(
                    PageType.MY_SOUNDS
                )
            ),
            journeyOrigin = journeyOrigin,
            programmeContext = programmeContext,
            containerContext = containerContext
        )
        statsBroadcastService.onClick(click, context)
    }

    /**
     * Reports through onModuleViewed rather than onClick, and the context it builds carries no
     * container context.
     */
    fun sendModuleClick(moduleId: String, journeyOrigin: JourneyOrigin?, programmeContext: ProgrammeContext?) {
        val context = StatsContext(
            JourneyCurrentState(
                Page(
                    PageType.MY_SOUNDS
                )
            ),
            journeyOrigin = journeyOrigin,
            programmeContext = programmeContext
        )
        statsBroadcastService.onModuleViewed(moduleId, context)
    }

    fun setModuleListener(value: ((RmsModuleViewModel) -> Unit)?) {
        moduleListViewModel.setOnModuleSelected(value)
    }

    fun clearModuleListener() {
        // Passing null detaches the listener held by the module list.
        setModuleListener(null)
    }

    override fun getActiveModule(): RmsModuleViewModel? = moduleListViewModel.getCurrentModule()

}

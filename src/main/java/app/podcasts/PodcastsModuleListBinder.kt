/*
 * Wires the podcasts module list view to its view model and message handler. Construction runs in
 * a fixed order: it pauses the view when the view model reports downloads available, then
 * registers a recycled listener that sends a downloads-from-offline-page message with false. Last,
 * it starts a modules presenter that observes the view model's controller scope. release stops
 * that presenter, and the other methods forward tracking and retry to the view model or the view.
 */
package app.podcasts

import androidx.lifecycle.LifecycleObserver
import app.containerpage.ModulesPresenter
import app.home.modules.ModuleListView
import app.message.core.MessageMarshal
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage as ShowDownloadsAsAccessedFromOfflinePage
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext

class PodcastsModuleListBinder(
    private val viewModel: PodcastsModuleListViewModel,
    private val view: ModuleListView,
    private val messageHandler: MessageMarshal) : LifecycleObserver {

    /**
     * Assigned once in init, so it is never read before the presenter exists.
     */
    private var listPresenter: ModulesPresenter

    init {
        if (viewModel.isDownloadAvailable()) {
            view.onPause()
        }
        view.setOnRecycledListener {
            messageHandler.handleMessage(
                ShowDownloadsAsAccessedFromOfflinePage(
                    false
                )
            )
        }

        listPresenter = ModulesPresenter(viewModel.scope, messageHandler, view)
        listPresenter.observeModules()
    }

    /**
     * Stops the presenter's observation; nothing here restarts it afterwards.
     */
    fun release() {
        listPresenter.stop()
    }

    /**
     * Recorded as a module scroll on the podcasts page, not as a click.
     */
    fun onModuleClicked(moduleId: String, moduleIndex: Int?, journeyOrigin: JourneyOrigin?) {
        viewModel.trackModuleScroll(moduleId, moduleIndex, journeyOrigin)
    }

    fun onRetry() {
        view.onResume()
    }

    /**
     * Because journeyOrigin has a default but comes before the required journeyCurrentState,
     * callers must pass journeyCurrentState by name or give every argument positionally.
     */
    public fun trackClick(
        click: Click,
        journeyOrigin: JourneyOrigin? = null,
        journeyCurrentState: JourneyCurrentState,
        programmeContext: ProgrammeContext? = null,
        containerContext: ContainerContext? = null
    ) {
        viewModel.trackClick(click, journeyOrigin, journeyCurrentState, programmeContext, containerContext)
    }
}

/*
 * Presents a module list by passing scroll and click reports to ModuleListViewModel and binding
 * view events through a ModulesPresenter. All setup runs in the constructor. It registers the
 * recycle listener, builds the ModulesPresenter from the view model's stats reporter, the message
 * handler and the view, then starts it observing modules. So eventBinder is ready before any
 * public method runs.
 */
package app.modules2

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

class ModuleListPresenter(
        private val viewModel: ModuleListViewModel,
        private val view: ModuleListView,
        private val messageHandler: MessageMarshal
) : LifecycleObserver {

    /**
     * Assigned once in init and never replaced afterwards.
     */
    private val eventBinder: ModulesPresenter

    init {
        if (viewModel.isDownloadAvailable()) {
            view.onPause()
        }

        // When the view is recycled, send a message resetting the offline-page downloads flag.
        view.setOnRecycledListener {
            messageHandler.handleMessage(ShowDownloadsAsAccessedFromOfflinePage(false))
        }

        eventBinder = ModulesPresenter(viewModel.statsReporter, messageHandler, view)

        eventBinder.observeModules()
    }

    fun startListening() {
        eventBinder.stop()
    }

    fun onModuleScrolled(moduleId: String, moduleIndex: Int?, journeyOrigin: JourneyOrigin?) {
        viewModel.reportModuleScroll(moduleId, moduleIndex, journeyOrigin)
    }

    fun onRetry() {
        view.onResume()
    }

    /**
     * With the defaults, callers need pass only the click and journey state; null origin,
     * programme and container contexts go through unchanged.
     */
    fun reportClick(click: Click,
                    journeyOrigin: JourneyOrigin? = null,
                    journeyCurrentState: JourneyCurrentState,
                    programmeContext: ProgrammeContext? = null,
                    containerContext: ContainerContext? = null) {
        viewModel.reportClick(click, journeyOrigin, journeyCurrentState, programmeContext, containerContext)
    }
}

package com.quarator.sounds.music

import androidx.lifecycle.LifecycleObserver
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.ui.messagehandler.MessageMarshal as MessageBus
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage
import og.ModulePresenter
import ua.MusicViewModel
import vf.ModuleView

/**
 * Binds a ModuleView to a ModulePresenter. Pull-to-refresh goes out through the message bus
 * instead of calling the presenter directly.
 */
class MusicViewController(
    private val viewModel: MusicViewModel,
    private val view: ModuleView,
    private val messageHandler: MessageBus
): LifecycleObserver {

    private val presenter: ModulePresenter

    init {
        // The loading state is shown before the presenter starts, so the first content it delivers
        // replaces the spinner.
        if (viewModel.shouldShowLoading()) {
            view.showLoading()
        }

        // Every pull-to-refresh posts ShowDownloadsAsAccessedFromOfflinePageMessage with false.
        view.setOnRefresh { messageHandler.handleMessage(ShowDownloadsAsAccessedFromOfflinePageMessage(false)) }

        // presenter is a val, so it must be assigned here in init, before start().
        presenter = ModulePresenter(viewModel.getModuleRepository(), messageHandler, view)
        presenter.start()
    }

    fun refresh() = presenter.refresh()

    fun onModuleSelected(moduleId: String, index: Int?, origin: JourneyOrigin?) {
        viewModel.selectModule(moduleId, index, origin)
    }

    fun refreshView() {
        view.refresh()
    }

    fun sendClick(
            click: Click,
            origin: JourneyOrigin? = null,
            journeyCurrentState: JourneyCurrentState,
            programmeContext: ProgrammeContext? = null,
            containerContext: ContainerContext? = null
    ) {
        viewModel.trackClick(click, origin, journeyCurrentState, programmeContext, containerContext)
    }

}

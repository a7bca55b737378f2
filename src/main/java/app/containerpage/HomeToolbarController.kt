/*
 * Sets up the home toolbar and module list. It builds a ModulesPresenter from the view model's
 * module list, the message handler and the view's extras, and starts it observing during
 * construction. The download button appears only when the view model reports that downloads are
 * available. The home menu item sends NavigateUpMessage. release refreshes the view model and then
 * stops the presenter. trackClick passes clicks through to the view model.
 */
package app.containerpage

import android.view.MenuItem
import app.container4.CategoryIndexViewModel
import app.message.core.MessageHandler
import app.messages.NavigateUpMessage
import app.modules.ModulesView
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext

class HomeToolbarController(
    private val viewModel: CategoryIndexViewModel,
    view: ModulesView,
    private val messageHandler: MessageHandler
) {

    /**
     * Built during property initialization, so it already exists when init calls observeModules.
     */
    private val navigationTracker: ModulesPresenter = ModulesPresenter(
        viewModel.moduleListViewModel,
        messageHandler,
        view.extras
    )

    init {
        // The button is only ever shown here, and only once, at construction.
        if (viewModel.isDownloadAvailable()) {
            view.showDownloadButton()
        }

        navigationTracker.observeModules()
    }

    fun onOptionsItemSelected(item: MenuItem?) : Any {
        // A null item gives a null itemId, which matches no branch and falls through to false.
        when (item?.itemId) {
            android.R.id.home -> {
                messageHandler.handleMessage(NavigateUpMessage)
                return true
            }
        }
        // The return type is Any, but only true or false is ever returned, with true meaning the
        // selection was consumed.
        return false
    }

    /**
     * Pairs with init, where observeModules() was started.
     */
    fun release() {
        viewModel.refresh()
        navigationTracker.stop()
    }

    /**
     * Call this function whenever a stats point needs to be tracked.
     */
    fun trackClick(
        click: Click,
        journeyOrigin: JourneyOrigin? = null,
        journeyCurrentState: JourneyCurrentState,
        programmeContext: ProgrammeContext? = null,
        containerContext: ContainerContext? = null
    ) {
        // All five arguments pass through unchanged, including null defaults for the optional
        // contexts.
        viewModel.trackClick(
            click,
            journeyOrigin,
            journeyCurrentState,
            programmeContext,
            containerContext
        )
    }
}

package com.quarator.sounds.ui.viewcontroller.galridor

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.quarator.sounds.R
import app.messages.ShowOfflineSettingsMessage
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage
import app.messages.ShowSettingsMessage
import app.messages.ShowGalriDorModuleMessage
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.JourneyOrigin
import com.quarator.sounds.stats.ProgrammeContext
import app.message.core.MessageHandler
import com.quarator.sounds.ui.view.galridor.GalriDorView
import com.quarator.sounds.ui.viewmodel.ModuleViewModel
import com.quarator.sounds.ui.viewmodel.ProfileViewModel
import com.quarator.sounds.ui.viewmodel.components.ModuleHeader
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Success

class GalriDorViewController(val viewModel: ProfileViewModel,
                             private val view: GalriDorView,
                             val messageHandler: MessageHandler,
                             private val settingsEnabled: Boolean,
                             toolbarSettingCallback: (Toolbar) -> Unit) {

    /**
     * Turns the selected module into a ShowGalriDorModuleMessage carrying its id. Registered only when
     * settings are enabled.
     */
    private val selectedModuleListener: (ModuleViewModel) -> Unit = {
        messageHandler.handleMessage(ShowGalriDorModuleMessage(it.getId()))
    }

    /**
     * Null when no module is selected.
     */
    val selectedModuleAction: ShowGalriDorModuleMessage?
        get() = viewModel.getSelectedModule()?.let {
            ShowGalriDorModuleMessage(it.getId())
        }


    init {
        view.setup()

        // In offline-only mode only the offline modules are loaded; otherwise the full list is
        // fetched.
        if (this.isOffline()) {
            this.showOfflineModulesOnly()
        } else {
            this.fetchModules()
        }

        // Retry and refresh both leave offline-only mode before refreshing and refetching, so the
        // success handler is not skipped.
        view.setOnRetryAction {
            setOfflineOnly(false)
            this.viewModel.getModuleList().refresh()
            this.fetchModules()
        }
        view.setOnRefreshAction {
            setOfflineOnly(false)
            this.viewModel.getModuleList().refresh()
            this.fetchModules()
        }
        view.setOnOfflineAction {
            // Without settings, going offline is passed on as a message instead of being handled
            // here.
            if (!settingsEnabled) {
                messageHandler.handleMessage(ShowDownloadsAsAccessedFromOfflinePageMessage(true))
            } else {
                this.showOfflineModulesOnly()
            }
        }
        if (viewModel.isSettingsAvailable()) {
            view.showSettingsButton()
        }
        view.setToolbarCallback(toolbarSettingCallback)
        if (settingsEnabled) {
            viewModel.addSelectedModuleListener(selectedModuleListener)
        }
    }

    private fun fetchModules() {
        viewModel.getModuleList().observe {
            when (it) {
                is Success<*> -> {
                    // A success arriving after a switch to offline-only is ignored, so the offline
                    // modules stay shown.
                    if (!isOffline()) {
                        this.showModules()
                    }
                }
                is Failure -> {
                    this.showEmptyStateFromController()
                }
            }
        }
    }

    private fun isOffline(): Boolean {
        return viewModel.isOfflineOnly()
    }

    private fun showModules() {
        val view = this.view
        view.clearModules()
        val modules = viewModel.getModuleList().getModules()
        decorateModules(modules)
        view.adapter.bind(modules, messageHandler)
    }

    private fun showEmptyStateFromController() {
        // No empty state is shown while offline-only.
        if (!this.isOffline()) {
            view.showEmptyStateView()
        }
    }

    fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_settings) {
            this.openSettings()
            return true
        }
        return false
    }

    fun refresh() {
        viewModel.reload()
        view.adapter.notifyChanged()
    }

    private fun openSettings() {
        // With settings disabled, ShowOfflineSettingsMessage is sent instead. The click is tracked either
        // way.
        messageHandler.handleMessage(if (settingsEnabled) ShowSettingsMessage else ShowOfflineSettingsMessage)
        viewModel.sendClick(Click.SETTINGS)
    }

    fun resetScroll() {
        view.scrollToTop()
    }

    fun trackClick(click: Click, journeyOrigin: JourneyOrigin?, context: ProgrammeContext?) {
        this.viewModel.sendClick(click, journeyOrigin, context)
    }

    fun openModule(id: String, journeyOrigin: JourneyOrigin? = null, context: ProgrammeContext? = null) {
        this.viewModel.openModule(id, journeyOrigin, context)
    }

    private fun setOfflineOnly(offlineOnly: Boolean) {
        viewModel.setOfflineOnly(offlineOnly)
    }

    fun showOfflineModulesOnly() {
        this.setOfflineOnly(true)
        viewModel.getModuleList().loadOfflineModules {
            this.showModules()
            // Once the offline modules are shown, the first one, if any, is marked refreshing. An
            // empty list marks nothing.
            val firstModule = viewModel.getModuleList().getModules().getOrNull(0)
            firstModule?.setRefreshing(true)
            this.notifySelectedModule()
        }
    }

    fun decorateModules(viewmodels: List<ModuleViewModel>) {
        // If any module is already refreshing, all refreshing states are kept. Otherwise only
        // primary modules are set refreshing, e.g. [latest, favourites] gives true, false.
        val refreshableModule = viewmodels.find { it.isRefreshing }
        val refreshableModuleExists = refreshableModule != null
        for (moduleViewModel in viewmodels) {
            // A module whose id matches no GalriDorMenuItem gets a default header.
            val menuItem: GalriDorMenuItem? = GalriDorMenuItem.values().find { it.moduleId == moduleViewModel.getId() }
            val header: ModuleHeader = if (menuItem == null) {
                ModuleHeader()
            } else {
                ModuleHeader(isPrimary = menuItem.isPrimaryMenuItem,
                        menuIcon = menuItem.menuIcon)
            }

            // Only the primary module refreshes by default, unless one is already refreshing
            if (!refreshableModuleExists) {
                val isRefreshing = header.isPrimary()
                moduleViewModel.setRefreshing(isRefreshing)
            }

            // Sorting is enabled only on the primary module, and only when settings are off.
            moduleViewModel.setSortEnabled(header.isPrimary() && !settingsEnabled)
            moduleViewModel.setHeader(header)
        }
        if (settingsEnabled) {
            // With settings on, the selected module is re-sent after every decoration.
            notifySelectedModule()
        }
    }

    fun notifySelectedModule() {
        viewModel.getSelectedModule()?.let(selectedModuleListener)
    }
}

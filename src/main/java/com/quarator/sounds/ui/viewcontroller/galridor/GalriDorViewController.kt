/*
 * Loads the home module list and shows it through ListController, decorating each module with its
 * menu config before display. Construction shows loading, then either fetches offline modules only
 * or all modules, depending on the offline flag held in the view model's isEditing, and wires the
 * refresh, load-more and retry handlers. Refresh and load-more both clear offline mode, refresh
 * the module list and fetch again. When settingsEnabled is true, the active module is reported
 * through selectedModuleListener; a settings tap sends a settings message and a click event.
 */
package com.quarator.sounds.ui.viewcontroller.galridor

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.quarator.sounds.R
import app.messages.ShowOfflineSettingsMessage
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage
import app.messages.ShowSettingsMessage
import app.messages.ShowGalriDorModuleMessage
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import app.message.core.MessageHandler
import app.container4.GalriDorHomeViewModel
import app.container4.RmsModuleViewModel
import app.library.GalriDorTab
import app.navigation2.MenuConfig
import app.swipe.ListController
import result.LegacyResult

class GalriDorViewController(val viewModel: GalriDorHomeViewModel,
                             private val view: ListController,
                             val messageHandler: MessageHandler,
                             private val settingsEnabled: Boolean,
                             toolbarSettingCallback: (Toolbar) -> Unit) {

    /**
     * Turns the selected module into a ShowGalriDorModuleMessage carrying its id. Registered only when
     * settings are enabled.
     */
    private val selectedModuleListener: (RmsModuleViewModel) -> Unit = {
        messageHandler.handleMessage(ShowGalriDorModuleMessage(it.id))
    }

    /**
     * Null when the view model has no active module; otherwise a message for that module's id,
     * built fresh on each read.
     */
    val selectedModuleAction: ShowGalriDorModuleMessage?
        get() = viewModel.getActiveModule()?.let {
            ShowGalriDorModuleMessage(it.id)
        }


    init {
        view.showLoading()

        // If offline mode is already set on the view model, the full fetch is skipped.
        if (this.isOffline()) {
            this.showOfflineModulesOnly()
        } else {
            this.fetchModules()
        }

        // Refresh and load-more do the same work: leave offline mode, refresh the list model and
        // fetch.
        view.setOnRefresh {
            setOfflineOnly(false)
            this.viewModel.moduleListViewModel.refreshModules()
            this.fetchModules()
        }
        view.setOnLoadMore {
            setOfflineOnly(false)
            this.viewModel.moduleListViewModel.refreshModules()
            this.fetchModules()
        }
        // With settings disabled, retry opens downloads as reached from the offline page; with
        // settings enabled, it reloads in offline-only mode.
        view.setOnRetry {
            if (!settingsEnabled) {
                messageHandler.handleMessage(ShowDownloadsAsAccessedFromOfflinePageMessage(true))
            } else {
                this.showOfflineModulesOnly()
            }
        }
        // The retry control is hidden when the view model reports downloads as available.
        if (viewModel.isDownloadAvailable()) {
            view.hideRetry()
        }
        view.setToolbarCallback(toolbarSettingCallback)
        if (settingsEnabled) {
            viewModel.setModuleListener(selectedModuleListener)
        }
    }

    private fun fetchModules() {
        // A success shows modules only if offline mode has not been switched on in the meantime; a
        // failure goes to the empty-state path, which itself does nothing in offline mode.
        viewModel.moduleListViewModel.fetchModuleList({
            when (it) {
                is LegacyResult.LegacySuccess<*> -> {
                    if (!isOffline()) {
                        this.showModules()
                    }
                }
                is LegacyResult.LegacyFailure -> {
                    this.showEmptyStateFromController()
                }
            }
        })
    }

    private fun isOffline(): Boolean {
        return viewModel.isEditing
    }

    private fun showModules() {
        val view = this.view
        // The list controller is cleared before the new modules are decorated and handed over
        // together with the message handler.
        view.onDestroy()
        val modules = viewModel.moduleListViewModel.getModules()
        decorateModules(modules)
        view.getState().setModules(modules, messageHandler)
    }

    private fun showEmptyStateFromController() {
        if (!this.isOffline()) {
            view.onStart()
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
        // Unregisters the module listener and empties the list without fetching again.
        viewModel.clearModuleListener()
        view.getState().clearModules()
    }

    private fun openSettings() {
        // With settings disabled, ShowOfflineSettingsMessage is sent instead. The click is tracked either
        // way.
        messageHandler.handleMessage(if (settingsEnabled) ShowSettingsMessage else ShowOfflineSettingsMessage)
        viewModel.sendClick(Click.SETTINGS)
    }

    fun resetScroll() {
        view.clearItems()
    }

    fun trackClick(click: Click, journeyOrigin: JourneyOrigin?, context: ProgrammeContext?) {
        this.viewModel.sendClick(click, journeyOrigin, context)
    }

    fun openModule(id: String, journeyOrigin: JourneyOrigin? = null, context: ProgrammeContext? = null) {
        this.viewModel.sendModuleClick(id, journeyOrigin, context)
    }

    private fun setOfflineOnly(offlineOnly: Boolean) {
        viewModel.isEditing = offlineOnly
    }

    fun showOfflineModulesOnly() {
        this.setOfflineOnly(true)
        // The callback ignores its result: it shows the modules, marks the first module (if any)
        // as loading more after decoration has run, then reports the active module.
        viewModel.moduleListViewModel.fetchModuleList({
            this.showModules()
            val firstModule = viewModel.moduleListViewModel.getModules().getOrNull(0)
            firstModule?.loadingMore = true
            this.notifySelectedModule()
        })
    }

    fun decorateModules(viewmodels: List<RmsModuleViewModel>) {
        // If any module is already loadingMore, all flags are kept; otherwise each module takes
        // its primary flag. E.g. three modules, none loading, one matching a primary tab: that one
        // becomes loadingMore and the other two false.
        val refreshableModule = viewmodels.find { it.loadingMore }
        val refreshableModuleExists = refreshableModule != null
        for (moduleViewModel in viewmodels) {
            // A module whose id matches no GalriDorTab gets a default header.
            val menuItem: GalriDorTab? = GalriDorTab.entries.find { it.moduleId == moduleViewModel.id }
            val header: MenuConfig = if (menuItem == null) {
                MenuConfig()
            } else {
                MenuConfig(isPrimaryMenuItem = menuItem.isPrimaryMenuItem,
                        menuIcon = menuItem.getIcons())
            }

            // Only the primary module refreshes by default, unless one is already refreshing
            if (!refreshableModuleExists) {
                val isRefreshing = header.isPrimaryMenuItem
                moduleViewModel.loadingMore = isRefreshing
            }

            // exhausted is true only for a primary module and only while settings are disabled.
            moduleViewModel.exhausted = header.isPrimaryMenuItem && !settingsEnabled
            moduleViewModel.filter = header
        }
        if (settingsEnabled) {
            notifySelectedModule()
        }
    }

    fun notifySelectedModule() {
        // Does nothing when the view model has no active module.
        viewModel.getActiveModule()?.let(selectedModuleListener)
    }
}

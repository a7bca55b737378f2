/*
 * Connects a GalriDorHomeViewModel's module list to a ListController. When built, it either loads
 * or subscribes to modules, then applies menu settings to each module and binds them to the view,
 * and it routes settings and module-selection messages through the MessageHandler.
 * viewModel.isEditing serves as the loaded flag: loadModules sets it true, and refresh and load
 * more set it false before they refetch. The regular flag chooses between the normal and offline
 * paths for retry, the settings message, exhausted and whether the selection listener is
 * registered.
 */
package app.library

import android.view.MenuItem
import app.cells.ComposeBinder
import app.container4.RmsModuleViewModel
import app.container4.GalriDorHomeViewModel
import app.message.core.MessageHandler
import app.messages.ShowSettingsMessage
import app.messages.ShowOfflineSettingsMessage
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage as ShowDownloadsAsAccessedFromOfflinePage
import app.messages.ShowGalriDorModuleMessage
import app.navigation2.MenuConfig
import app.swipe.ListController
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import result.LegacyResult

class ModuleSelectionController(
    val viewModel: GalriDorHomeViewModel,
    private val view: ListController,
    val messageHandler: MessageHandler,
    private val regular: Boolean
) {
    /**
     * Sends a ShowGalriDorModuleMessage with the module's id. It is registered with the view model
     * only in regular mode, but notifySelectedModule calls it directly in either mode.
     */
    private val moduleSelectedListener: (RmsModuleViewModel) -> Unit = { selectedModule ->
        messageHandler.handleMessage(ShowGalriDorModuleMessage(selectedModule.id))
    }

    /**
     * showLoading runs first. If isEditing is false the controller subscribes, and otherwise it
     * calls loadModules, which fetches and binds directly.
     */
    init {
        view.showLoading()
        if (!isLoaded()) {
            subscribeToModules()
        } else {
            loadModules()
        }
        view.setOnRefresh {
            // The flag is cleared before refetching so that the subscribe callback rebuilds the
            // selection, since it only rebuilds while isLoaded is false.
            setEditMode(false)
            viewModel.moduleListViewModel.refreshModules()
            subscribeToModules()
        }
        view.setOnLoadMore {
            setEditMode(false)
            viewModel.moduleListViewModel.refreshModules()
            subscribeToModules()
        }
        view.setOnRetry {
            // In offline mode a retry does not refetch and sends the downloads message with true
            // instead.
            if (regular) {
                loadModules()
            } else {
                messageHandler.handleMessage(ShowDownloadsAsAccessedFromOfflinePage(true))
            }
        }
        if (viewModel.isDownloadAvailable()) {
            view.hideRetry()
        }
        if (regular) {
            viewModel.setModuleListener(moduleSelectedListener)
        }
    }

    private fun subscribeToModules() {
        // A success rebuilds only while not loaded, a failure shows the empty state, and other
        // result types are ignored.
        viewModel.moduleListViewModel.fetchModuleList({ result ->
            if (result is LegacyResult.LegacySuccess<*>) {
                if (!isLoaded()) {
                    refreshModuleSelection()
                }
            } else if (result is LegacyResult.LegacyFailure) {
                showEmptyState()
            }
        })
    }

    /**
     * This is true after loadModules and false after refresh or load more, and no other code in
     * this class sets it.
     */
    private fun isLoaded(): Boolean = viewModel.isEditing

    private fun refreshModuleSelection() {
        view.onDestroy()
        val modules = viewModel.moduleListViewModel.getModules()
        // Modules whose page state is ComposeBinder get no menu settings, but every module is
        // still bound below.
        val configurableModules = modules.filter {
            it.pageState !is ComposeBinder<*>
        }
        // Settings are applied to the filtered list before the full list is handed to the view
        // state together with the message handler.
        updateModuleSettings(configurableModules)
        view.getState().setModules(modules, messageHandler)
    }

    private fun showEmptyState() {
        if (!isLoaded()) {
            view.onStart()
        }
    }

    private fun openSettings() {
        val message = if (regular) ShowSettingsMessage else ShowOfflineSettingsMessage
        messageHandler.handleMessage(message)
        viewModel.sendClick(Click.SETTINGS)
    }

    private fun setEditMode(value: Boolean) {
        viewModel.isEditing = value
    }

    fun updateModuleSettings(viewmodels: List<RmsModuleViewModel>) {
        // This is computed once over all given modules. If any module is already loading more, no
        // module's loadingMore is overwritten below, so the others keep their flags too.
        val isModuleLoadingMore = viewmodels.any { it.loadingMore }
        viewmodels.forEach { viewModel ->
            val myMenuItem = GalriDorTab.entries.find { it.moduleId == viewModel.id }
            // Modules with no matching GalriDorTab get a default MenuConfig.
            val menuItem = if (myMenuItem == null) MenuConfig() else {
                MenuConfig(
                    myMenuItem.isPrimaryMenuItem,
                    myMenuItem.getIcons()
                )
            }
            if (!isModuleLoadingMore) {
                viewModel.loadingMore = menuItem.isPrimaryMenuItem
            }
            // A primary tab is marked exhausted only in offline mode, and in regular mode
            // exhausted is always false.
            viewModel.exhausted = menuItem.isPrimaryMenuItem && !regular
            viewModel.filter = menuItem
            // A module whose list was opened from its row is drawn as its row again, not expanded into its items.
            viewModel.selectedSortIndex = false
        }
        // Only in regular mode is the active module announced again after the settings change.
        if (regular) {
            notifySelectedModule()
        }
    }

    /**
     * This returns null when there is no active module.
     */
    fun getSelectedModuleAction(): ShowGalriDorModuleMessage? {
        return viewModel.getActiveModule()?.let { ShowGalriDorModuleMessage(it.id) }
    }

    fun onMenuItemSelected(item: MenuItem): Boolean {
        // Any other menu item returns false so that it is left for the caller.
        if (item.itemId == R.id.action_settings) {
            openSettings()
            return true
        }
        return false
    }

    /**
     * After this, notifySelectedModule still reaches the controller's own listener, because it
     * does not go through the view model.
     */
    fun onEditFinished() {
        viewModel.clearModuleListener()
        view.getState().clearModules()
    }

    fun onEditStarted() {
        view.clearItems()
    }

    fun sendClickEvent(click: Click, journeyOrigin: JourneyOrigin? = null, programmeContext: ProgrammeContext? = null, containerContext: ContainerContext? = null) {
        viewModel.sendClick(click, journeyOrigin, programmeContext, containerContext)
    }

    fun openModule(moduleId: String, journeyOrigin: JourneyOrigin? = null, programmeContext: ProgrammeContext? = null) {
        viewModel.sendModuleClick(moduleId, journeyOrigin, programmeContext)
    }

    /**
     * The loaded flag is set before fetching, so a pending subscribe callback skips its own
     * rebuild. This callback ignores its result and rebuilds from whatever getModules returns.
     */
    fun loadModules() {
        setEditMode(true)
        viewModel.moduleListViewModel.fetchModuleList({
            refreshModuleSelection()
            // The first module, if any, is marked loadingMore, and an empty list yields null so
            // nothing changes.
            val favourites = viewModel.moduleListViewModel.getModules().getOrNull(0)
            favourites?.loadingMore = true
            // The active module is notified here whether or not the controller is in regular mode.
            notifySelectedModule()
        })
    }

    fun notifySelectedModule() {
        // Nothing happens when no module is active.
        viewModel.getActiveModule()?.let(moduleSelectedListener)
    }
}

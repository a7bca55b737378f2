package com.quarator.sounds.modulestate

import com.quarator.sounds.ui.viewmodel.ModuleViewModel

/**
 * Keeps the module view models of a page by id while the page is away, as the newer
 * MapViewModelCache does: reading takes the entry out, drops the modules that hold no items, and
 * gives null when none remain.
 */
class ModuleListStateService {
    private val moduleViewModels = mutableMapOf<String, List<ModuleViewModel>>()

    fun saveModuleViewModels(id: String, viewModels: List<ModuleViewModel>) {
        moduleViewModels[id] = viewModels
    }

    fun getModuleViewModels(id: String): List<ModuleViewModel>? {
        return moduleViewModels.remove(id)
            ?.filter { !it.getItems().isNullOrEmpty() }
            ?.takeIf { it.isNotEmpty() }
    }
}

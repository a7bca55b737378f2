package app.viewmodel.cache

import app.container4.ModuleListViewModel3

/**
 * Keyed store of module view model lists, read back by id.
 */
interface ViewModelCache {
    fun store(id: String, viewModels: List<ModuleListViewModel3>)
    fun take(id: String): List<ModuleListViewModel3>?
}

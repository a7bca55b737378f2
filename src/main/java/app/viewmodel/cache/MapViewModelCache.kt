package app.viewmodel.cache

import app.container4.ModuleListViewModel3

internal class MapViewModelCache : ViewModelCache {
    private val cache = mutableMapOf<String, List<ModuleListViewModel3>>()

    override fun store(id: String, viewModels: List<ModuleListViewModel3>) {
        cache[id] = viewModels
    }

    /**
     * Single use: removes the entry, drops models without items, and returns null when none
     * remain.
     */
    override fun take(id: String): List<ModuleListViewModel3>? {
        return cache.remove(id)
            ?.filter { !it.items.isNullOrEmpty() }
            ?.takeIf { it.isNotEmpty() }
    }
}

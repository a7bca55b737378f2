/*
 * Keeps module view model lists in memory by id, handing each stored list out at most once.
 */
package app.viewmodel.cache

import app.container4.RmsModuleViewModel

internal class MapViewModelCache : ViewModelCache {
    private val cache = mutableMapOf<String, List<RmsModuleViewModel>>()

    override fun store(id: String, viewModels: List<RmsModuleViewModel>) {
        cache[id] = viewModels
    }

    /**
     * Removes the entry, so a second take for the same id returns null; modules whose items are
     * null or empty are dropped, and an all-empty list returns null.
     */
    override fun take(id: String): List<RmsModuleViewModel>? {
        return cache.remove(id)
            ?.filter { !it.items.isNullOrEmpty() }
            ?.takeIf { it.isNotEmpty() }
    }
}

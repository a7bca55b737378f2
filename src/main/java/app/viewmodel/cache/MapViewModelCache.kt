package app.viewmodel.cache

import com.quarator.sounds.ui.viewmodel.ModuleViewModel

internal class MapViewModelCache : ViewModelCache {
    private val cache = mutableMapOf<String, List<ModuleViewModel>>()

    override fun store(id: String, viewModels: List<ModuleViewModel>) {
        cache[id] = viewModels
    }

    /**
     * Single use: removes the entry, drops models without items, and returns null when none
     * remain.
     */
    override fun take(id: String): List<ModuleViewModel>? {
        return cache.remove(id)
            ?.filter { !it.getItems().isNullOrEmpty() }
            ?.takeIf { it.isNotEmpty() }
    }
}

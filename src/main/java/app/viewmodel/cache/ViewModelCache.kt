package app.viewmodel.cache

import com.quarator.sounds.ui.viewmodel.ModuleViewModel

/**
 * Keyed store of module view model lists, read back by id.
 */
interface ViewModelCache {
    fun store(id: String, viewModels: List<ModuleViewModel>)
    fun take(id: String): List<ModuleViewModel>?
}

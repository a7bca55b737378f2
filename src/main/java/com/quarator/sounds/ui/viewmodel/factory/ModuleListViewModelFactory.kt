package com.quarator.sounds.ui.viewmodel.factory

import com.quarator.sounds.ui.viewmodel.ModuleListContract
import com.quarator.sounds.ui.viewmodel.galridor.GalriDorViewModel

/**
 * Builds the module lists of the Listen and My Sounds pages; each call gives a new one.
 */
interface ModuleListViewModelFactory {
    fun createListenModuleList(): ModuleListContract
    fun createGalriDorViewModel(): GalriDorViewModel
}

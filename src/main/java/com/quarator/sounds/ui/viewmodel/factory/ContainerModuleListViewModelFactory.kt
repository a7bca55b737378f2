package com.quarator.sounds.ui.viewmodel.factory

import com.quarator.sounds.ui.viewmodel.ModuleListContract

/**
 * Builds the module list of one container page; each call gives a new one.
 */
interface ContainerModuleListViewModelFactory {
    fun createModuleListViewModel(): ModuleListContract
}

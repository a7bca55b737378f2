package com.quarator.sounds.ui.viewmodel

/**
 * Builds the view model of one module of a module list; each call gives a new one.
 */
interface ModuleViewModelFactory {
    fun createModuleViewModel(): ModuleViewModel
}

package com.quarator.sounds.ui.viewmodel

/**
 * Builds the view model of a container item in a module; each call gives a new one.
 */
interface ContainerViewModelFactory {
    fun createContainerViewModel(): ContainerViewModel
}

package com.quarator.sounds.displayitem

/**
 * Builds the view model of a display item in a module; each call gives a new one.
 */
interface DisplayItemViewModelFactory {
    fun createDisplayItemViewModel(): DisplayItemViewModel
}

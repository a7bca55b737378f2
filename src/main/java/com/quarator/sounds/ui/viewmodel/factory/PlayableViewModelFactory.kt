package com.quarator.sounds.ui.viewmodel.factory

import com.quarator.sounds.ui.viewmodel.PlayableViewModel

/**
 * Builds the view model of a playable item in a module; each call gives a new one.
 */
interface PlayableViewModelFactory {
    fun createPlayableViewModel(): PlayableViewModel
}

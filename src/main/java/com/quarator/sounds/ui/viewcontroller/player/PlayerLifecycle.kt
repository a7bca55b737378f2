package com.quarator.sounds.ui.viewcontroller.player

/**
 * Lifecycle of a player controls controller. Each startListening should be paired with a
 * stopListening, or the view model's signals keep a reference to the controller.
 */
interface PlayerLifecycle {
    fun startListening()
    fun stopListening()
}

package com.quarator.sounds.ui.viewcontroller

/**
 * The player's controls, which follow playback only between start and stop.
 */
interface PlayerControlsController {
    fun start()
    fun stop()
}

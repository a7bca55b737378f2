package com.quarator.sounds.ui.viewcontroller

/**
 * The player's metadata views: cleared when another item is loaded, and kept up to date only
 * between startUpdates and stopUpdates.
 */
interface PlayerMetadataController {
    fun reset()
    fun startUpdates()
    fun stopUpdates()
}

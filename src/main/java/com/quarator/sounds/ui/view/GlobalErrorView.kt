package com.quarator.sounds.ui.view

/**
 * Shows the playback errors that are reported app-wide rather than in the player.
 */
interface GlobalErrorView {
    fun showGeoBlockedError()
}

package com.quarator.sounds.ui.view.player

import app.player.controls.PlayerComponents
import app.player.controls.PlayerPanelController

/**
 * The player's container: clicks on the container and on its collapse control, and the groups of
 * views it builds for live and for on-demand items.
 */
interface PlayerContainerView {
    fun setOnContainerClickListener(listener: () -> Unit)
    fun setCollapseListener(listener: () -> Unit)
    fun liveViews(): PlayerComponents
    fun onDemandViews(): PlayerPanelController
}

package com.quarator.sounds.ui.view.player

import android.view.ViewGroup
import app.player.controls.DragControl
import app.player.controls.LayoutControlsFactory
import app.player.controls.PlayerComponents
import app.player.controls.PlayerPanelController
import app.ui.binding.FrameLayoutBinding

/**
 * The player sheet's views: the live and on-demand controls are built into the sheet's frame by a
 * LayoutControlsFactory, as the running player overlay builds them. Each call to liveViews or
 * onDemandViews replaces the views built before.
 */
class PlayerSheetBinder(private val sheetView: ViewGroup,
                        dragControl: DragControl,
                        onCastDialogOpened: () -> Unit) : PlayerContainerView {

    private val controlsFactory = LayoutControlsFactory(FrameLayoutBinding.bind(sheetView), dragControl, onCastDialogOpened)

    override fun setOnContainerClickListener(listener: () -> Unit) {
        sheetView.setOnClickListener { listener() }
    }

    /**
     * Reaches the header's collapse control of views built after this call.
     */
    override fun setCollapseListener(listener: () -> Unit) {
        controlsFactory.setDialogListener(listener)
    }

    override fun liveViews(): PlayerComponents = controlsFactory.createFullControls()

    override fun onDemandViews(): PlayerPanelController = controlsFactory.createCompactControls()
}

/*
 * Passes its five arguments, in the same order, to the PlayerMetadataViewController constructor
 * and does nothing else.
 */
package com.quarator.sounds.ui.viewcontroller.player

import app.container4.FullPlayerViewModel
import app.player.controls.PlayerHeaderView
import com.quarator.sounds.ui.messagehandler.MessageMarshal

/**
 * Builds a new metadata view controller on each call.
 */
class PlayerArtworkPresenter : PlayerMetadataViewControllerFactory {

    /**
     * Both views have the same type, so swapping them still compiles; this argument order is what
     * the constructor receives.
     */
    override fun create(viewModel: FullPlayerViewModel,
                        metadataView: PlayerHeaderView,
                        headerView: PlayerHeaderView,
                        viewSpecification: PlayerMetadataViewController.PlayerMetadataViewSpecification,
                        messageMarshal: MessageMarshal) =
            PlayerMetadataViewController(viewModel, metadataView, headerView, viewSpecification, messageMarshal)
}

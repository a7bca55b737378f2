package com.quarator.sounds.ui.viewcontroller.player

import app.container4.FullPlayerViewModel
import app.player.controls.PlayerHeaderView
import com.quarator.sounds.ui.messagehandler.MessageMarshal

/**
 * Lets the player view controller get metadata view controllers without constructing them.
 */
interface PlayerMetadataViewControllerFactory {
    fun create(viewModel: FullPlayerViewModel,
               metadataView: PlayerHeaderView,
               headerView: PlayerHeaderView,
               viewSpecification: PlayerMetadataViewController.PlayerMetadataViewSpecification,
               messageMarshal: MessageMarshal): PlayerMetadataViewController
}

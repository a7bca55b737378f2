package com.quarator.sounds.ui.viewcontroller.player

import app.container4.PlayerViewModel2
import app.player.controls.CastControls
import app.player.controls.LivePlayerControls
import app.player.controls.OnDemandPlayerControls
import app.player.controls.ShareButton
import com.quarator.sounds.ui.messagehandler.MessageMarshal

/**
 * Builds the controls view controller for live or for on-demand items. Both kinds share the
 * footer, header and message routing.
 */
interface PlayerControlsViewControllerFactory {
    fun createLive(viewModel: PlayerViewModel2,
                   controlsView: LivePlayerControls,
                   footerView: CastControls,
                   headerView: ShareButton,
                   messageMarshal: MessageMarshal): PlayerLifecycle

    fun createOnDemand(viewModel: PlayerViewModel2,
                       controlsView: OnDemandPlayerControls,
                       footerView: CastControls,
                       headerView: ShareButton,
                       messageMarshal: MessageMarshal): PlayerOnDemandControlsViewController?
}

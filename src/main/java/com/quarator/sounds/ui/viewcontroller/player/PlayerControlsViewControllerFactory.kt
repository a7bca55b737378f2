package com.quarator.sounds.ui.viewcontroller.player

import app.container4.FullPlayerViewModel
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
    fun createLive(viewModel: FullPlayerViewModel,
                   controlsView: LivePlayerControls,
                   footerView: CastControls,
                   headerView: ShareButton,
                   messageMarshal: MessageMarshal): PlayerLifecycle

    fun createOnDemand(viewModel: FullPlayerViewModel,
                       controlsView: OnDemandPlayerControls,
                       footerView: CastControls,
                       headerView: ShareButton,
                       messageMarshal: MessageMarshal): PlayerOnDemandControlsViewController?
}

package com.quarator.sounds.ui.viewcontroller.player

import app.container4.FullPlayerViewModel
import app.player.controls.CastControls
import app.player.controls.LivePlayerControls
import app.player.controls.OnDemandPlayerControls
import app.player.controls.ShareButton
import com.quarator.sounds.ui.messagehandler.MessageMarshal

/**
 * Picks the controls view controller by which controls view is passed. The returned instance is
 * new on every call; the header is not used by either controller.
 */
class PlayerControlsPresenter : PlayerControlsViewControllerFactory {

    override fun createLive(viewModel: FullPlayerViewModel,
                            controlsView: LivePlayerControls,
                            footerView: CastControls,
                            headerView: ShareButton,
                            messageMarshal: MessageMarshal): PlayerLifecycle =
            PlayerLiveControlsViewController(viewModel, controlsView, footerView, messageMarshal)

    override fun createOnDemand(viewModel: FullPlayerViewModel,
                                controlsView: OnDemandPlayerControls,
                                footerView: CastControls,
                                headerView: ShareButton,
                                messageMarshal: MessageMarshal): PlayerOnDemandControlsViewController =
            PlayerOnDemandControlsViewController(viewModel, controlsView, footerView, messageMarshal)
}

/*
 * Declares how PlayerPresenter gets a PlayerControlsPresenter: createPresenter takes the live
 * controls view, and createPresenterWithCompactControls takes the on-demand one. Both share the
 * footer, the header, the view model and the marshal.
 */
package app.player

import app.container4.FullPlayerViewModel
import app.message.core.MessageMarshal
import app.player.controls.CastControls
import app.player.controls.LivePlayerControls
import app.player.controls.OnDemandPlayerControls
import app.player.controls.ShareButton

interface PlayerPresenterFactory {
    fun createPresenter(
        viewModel: FullPlayerViewModel,
        playerControlsView: LivePlayerControls,
        playerFooterView: CastControls,
        playerHeaderView: ShareButton,
        messageMarshal: MessageMarshal,
    ): PlayerControlsPresenter

    /**
     * PlayerPresenter.refreshViews calls this one when the metadata is not live.
     */
    fun createPresenterWithCompactControls(
        viewModel: FullPlayerViewModel,
        playerControlsView: OnDemandPlayerControls,
        playerFooterView: CastControls,
        playerHeaderView: ShareButton,
        messageMarshal: MessageMarshal,
    ): PlayerControlsPresenter
}

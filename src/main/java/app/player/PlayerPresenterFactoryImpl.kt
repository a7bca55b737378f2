/*
 * Builds the concrete controls presenters: live controls go to PlayerPresenterImpl and on-demand
 * controls go to OnDemandControlsPresenter. Each call constructs a new instance, so every
 * PlayerPresenter refresh gets a fresh presenter to bind.
 */
package app.player

import app.container4.FullPlayerViewModel
import app.message.core.MessageMarshal
import app.player.controls.CastControls
import app.player.controls.LivePlayerControls
import app.player.controls.OnDemandPlayerControls
import app.player.controls.ShareButton

class PlayerPresenterFactoryImpl : PlayerPresenterFactory {

    override fun createPresenter(
        viewModel: FullPlayerViewModel,
        playerControlsView: LivePlayerControls,
        playerFooterView: CastControls,
        playerHeaderView: ShareButton,
        messageMarshal: MessageMarshal,
    ): PlayerControlsPresenter {
        // The constructor takes the marshal before the header, unlike this method's parameter
        // order, so the arguments are reordered here.
        return PlayerPresenterImpl(viewModel, playerControlsView, playerFooterView, messageMarshal, playerHeaderView)
    }

    override fun createPresenterWithCompactControls(
        viewModel: FullPlayerViewModel,
        playerControlsView: OnDemandPlayerControls,
        playerFooterView: CastControls,
        playerHeaderView: ShareButton,
        messageMarshal: MessageMarshal,
    ): PlayerControlsPresenter {
        // Compact controls get OnDemandControlsPresenter, with the same argument order as above.
        return OnDemandControlsPresenter(viewModel, playerControlsView, playerFooterView, messageMarshal, playerHeaderView)
    }
}

package app.player

import app.container4.PlayerViewModel2
import app.message.core.MessageMarshal
import app.player.controls.PlayerHeaderView
import app.player.controls.ShareButton

/**
 * Lets callers get presenters through this interface instead of constructing them directly.
 */
interface PlayerMetadataPresenterFactory {
    fun create(viewModel: PlayerViewModel2,
               metadataView: PlayerHeaderView,
               headerView: ShareButton,
               viewSpecification: PlayerMetadataPresenter.PlayerMetadataViewSpecification,
               messageMarshal: MessageMarshal
    ): PlayerMetadataPresenter
}

/*
 * Creates PlayerMetadataPresenter instances, so callers get a presenter without building one
 * directly.
 */
package app.player

import app.container4.FullPlayerViewModel
import app.message.core.MessageMarshal
import app.player.controls.PlayerHeaderView
import app.player.controls.ShareButton

interface PlayerMetadataPresenterFactory {
    /**
     * Takes a ShareButton alongside the header view; whether it is used depends on the
     * implementation.
     */
    fun create(viewModel: FullPlayerViewModel,
               metadataView: PlayerHeaderView,
               headerView: ShareButton,
               viewSpecification: PlayerMetadataPresenter.PlayerMetadataViewSpecification,
               messageMarshal: MessageMarshal
    ): PlayerMetadataPresenter
}

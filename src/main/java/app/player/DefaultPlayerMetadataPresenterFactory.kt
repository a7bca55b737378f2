/*
 * Builds a PlayerMetadataPresenter from the view model, header view, size specification and
 * message marshal; the ShareButton argument is accepted by create but not passed to the presenter.
 */
package app.player

import app.container4.FullPlayerViewModel
import app.message.core.MessageMarshal
import app.player.controls.PlayerHeaderView
import app.player.controls.ShareButton

class DefaultPlayerMetadataPresenterFactory: PlayerMetadataPresenterFactory {
    override fun create(viewModel: FullPlayerViewModel, metadataView: PlayerHeaderView, headerView: ShareButton,
                        viewSpecification: PlayerMetadataPresenter.PlayerMetadataViewSpecification, messageMarshal: MessageMarshal)
        = PlayerMetadataPresenter(viewModel, metadataView, viewSpecification, messageMarshal)
}

/*
 * Sets a title view's title from the view model's container metadata once, at construction;
 * nothing is set when the metadata is null, and later metadata changes are not picked up.
 */
package app.containerpage

import app.container4.ContainerPageViewModel
import app.header.TitleView
import com.quarator.sounds.legacymetadata.ContainerMetadata

class ContainerPageTitlePresenter(
    private val containerPageViewModel: ContainerPageViewModel,
    private val containerPageTitleHeaderView: TitleView
) {
    init {
        updateTitle()
    }

    private fun updateTitle() {
        containerPageViewModel.containerMetadata?.let { containerMetadata: ContainerMetadata ->
            containerPageTitleHeaderView.setTitle(containerMetadata.primaryTitle)
        }
    }
}

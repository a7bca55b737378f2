/*
 * Binds the highlight dialog's title, body, action text and dismiss action from the view model as
 * soon as the presenter is constructed, with the image hidden at first. If the view model has an
 * image URL template, the image is fetched on the given coroutine scope and then faded in, falling
 * back to a placeholder drawable on failure. Construction also marks the highlight seen and
 * reports the dialog page.
 */
package app.highlight

import app.image3.FetchedImage
import com.quarator.sounds.R
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import result.LegacyResult.LegacyFailure
import result.LegacyResult.LegacySuccess

class HighlightDialogPresenter(
        coroutineScope: CoroutineScope,
        closeDialog: () -> Unit,
        view: HighlightView,
        viewModel: HighlightViewModel) {

    private suspend fun fetchAndShowImage(imageUrlTemplate: URL, view: HighlightView, viewModel: HighlightViewModel) {
        when (val result = viewModel.loadImage(imageUrlTemplate)) {
            is LegacySuccess -> showImage(view, result.payload)
            is LegacyFailure -> showPlaceholderImage(view)
        }
    }

    private fun showPlaceholderImage(view: HighlightView) {
        view.setImageResource(R.drawable.ic_highlight_placeholder)
        view.fadeInImage()
    }

    private fun showImage(view: HighlightView, image: FetchedImage) {
        view.setImageBitmap(image.bitmap)
        if (image.fromCache) {
            view.fadeInImage()
        } else {
            view.fadeInImage()
        }
    }

    private fun bindView(closeDialog: () -> Unit, view: HighlightView, viewModel: HighlightViewModel) {
        view.setTitleText(viewModel.titleText)
        view.setBodyText(viewModel.bodyText)
        view.setActionText(viewModel.actionText)
        // The listener closes the dialog first and then records the click, which still carries the
        // highlight id held by the view model.
        view.setActionClickListener {
            closeDialog()
            viewModel.trackDismissClick()
        }
        view.hideImage()
    }

    init {
        bindView(closeDialog, view, viewModel)
        val imageUrlTemplate = viewModel.imageUrlTemplate
        if (imageUrlTemplate != null) {
            // launch returns at once, so the highlight is marked seen and the page tracked before
            // the image arrives.
            coroutineScope.launch { fetchAndShowImage(imageUrlTemplate, view, viewModel) }
        }
        viewModel.dismissHighlight()
        viewModel.trackPage(Page(PageType.HIGHLIGHT_DIALOG))
    }
}

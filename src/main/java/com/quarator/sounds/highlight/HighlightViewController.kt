/*
 * Fills a HighlightView from a HighlightViewModel, attaches the dismiss action, marks the
 * highlight as seen and reports a page view, all within construction. The model must already hold
 * its content through setHighlight, because init reads every field only once. When the model has a
 * URL, a coroutine in the given scope measures the view and asks the model for an image sized to
 * it. It then shows either the fetched bitmap or a bundled fallback.
 */
package com.quarator.sounds.highlight

import com.quarator.sounds.R
import app.highlight.HighlightView
import app.image3.FetchedImage
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Success
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.net.URL

class HighlightViewController(
    coroutineScope: CoroutineScope,
    closeDialog: () -> Unit,
    view: HighlightView,
    viewModel: HighlightViewModel,
) {


    /**
     * Text and the close listener are set up and the image hidden before the image request starts.
     * The dialog appears without waiting for the network.
     */
    init {
        setUpView(closeDialog, view, viewModel)
        // With no URL, no request is made, and the image stays hidden by setUpView.
        viewModel.imageUrl?.let { imageUrl ->
            coroutineScope.launch {
                loadImage(imageUrl, view, viewModel)
            }
        }
        // This runs right after the launch, not after the image arrives, so the highlight counts
        // as seen even if the fetch fails or the dialog closes first.
        viewModel.markHighlightShown()
        viewModel.trackPage(Page(PageType.HIGHLIGHT_DIALOG))
    }

    /**
     * Any Failure lands here, so a finished load never leaves the image slot empty.
     */
    private fun showFallbackImage(view: HighlightView) {
        view.setImageResource(R.drawable.ic_highlight_fallback)
        view.fadeInImage()
    }

    /**
     * A cached image and a fetched one both fade in.
     */
    private fun showImage(view: HighlightView, image: FetchedImage) {
        view.setImageBitmap(image.bitmap)
        if (image.fromCache) {
            view.fadeInImage()
        } else {
            view.fadeInImage()
        }
    }

    private fun setUpView(
        closeDialog: () -> Unit,
        view: HighlightView,
        model: HighlightViewModel
    ) {
        view.setTitleText(model.titleText)
        view.setBodyText(model.bodyText)
        view.setActionText(model.actionText)
        view.setActionClickListener {
            // The dialog is closed before the dismiss click is reported.
            closeDialog()
            model.trackDismiss()
        }
        view.hideImage()
    }

    /**
     * This is public and suspending, so any caller outside init needs its own coroutine.
     */
    suspend fun loadImage(imageUrl: URL, view: HighlightView, model: HighlightViewModel) {
        // The fetch is sized to the view so that the bitmap matches the space it fills.
        val dimensions = view.getDimensions()

        when (val result = model.fetchImage(dimensions, imageUrl)) {
            is Success -> showImage(view, result.value)
            is Failure -> showFallbackImage(view)
        }
    }
}

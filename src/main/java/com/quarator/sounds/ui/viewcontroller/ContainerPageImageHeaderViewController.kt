/*
 * Connects a header view to a container page view model and keeps the two in step. On construction
 * it installs a follow-toggle handler and a share handler, fills the header from the metadata, and
 * shows the actions row only for series, brand or collection containers. Filling the header sets
 * titles and a synopsis, expands the header, and then loads square artwork in the background; a
 * result is dropped if the view's URL no longer matches. The follow handler stays attached until
 * release removes it, but release leaves the share handler in place.
 */
package com.quarator.sounds.ui.viewcontroller

import android.content.res.Resources
import com.quarator.sounds.R
import com.quarator.sounds.legacymetadata.ContainerMetadata
import app.legacy.metadata.ContainerUrnType
import com.quarator.sounds.statscore.Click
import app.message.core.MessageHandler
import app.header.ImageHeaderView
import app.container4.ContainerPageViewModel
import result.LegacyResult

/**
 * Binds the container page header view to its view model: titles, synopsis, header image, station
 * attribution, follow toggling and the share button.
 */
class ContainerPageImageHeaderViewController(
    private val containerPageViewModel: ContainerPageViewModel,
    private val containerPageImageHeaderView: ImageHeaderView,
    private val messageHandler: MessageHandler,
    resources: Resources
) {
    /**
     * Read once from a dimension resource and passed to loadImage as both width and height, so the
     * requested artwork is always square.
     */
    private val artworkSize = resources.getDimensionPixelSize(R.dimen.fullscreen_player_artwork_size)

    init {
        containerPageImageHeaderView.setOnPrimaryClick {
            containerPageViewModel.toggleFollow()
            // The followed state is read back from the view model after the toggle, not inverted
            // locally. The view, the tracked click and the reset therefore all match what the view
            // model now holds. Reset runs only when the container has just become followed.
            val isFollowed = containerPageViewModel.isFollowed()
            containerPageImageHeaderView.setSubscribed(isFollowed)
            containerPageViewModel.trackClick(if (isFollowed) Click.FOLLOWS_ADD else Click.FOLLOWS_REMOVE)
            if (isFollowed) {
                containerPageImageHeaderView.reset()
            }
        }
        // Runs during construction, so the view model's metadata must already be set. If it is
        // null, only image visibility and the subscribed state are applied.
        updateHeader()

        containerPageImageHeaderView.setOnTertiaryClick {
            containerPageViewModel.getShareContentAction()?.let { messageHandler.handle(it) }
            containerPageViewModel.trackClickWithContext(Click.OPEN_SHARE)
        }

        // Decided once, at construction, from the container type; a later change in metadata does
        // not update action visibility or the accessibility text.
        if (isSeriesBrandOrCollection()) {
            containerPageImageHeaderView.setActionsVisible(true)
            containerPageImageHeaderView.setAccessibilityText(resources.getString(R.string.open_share_dialog))
        } else {
            containerPageImageHeaderView.setActionsVisible(false)
        }
    }

    fun release() {
        clearFollowListener()
    }

    private fun isSeriesBrandOrCollection(): Boolean {
        val containerMetadata = containerPageViewModel.containerMetadata
        // Null metadata falls through to false.
        containerMetadata?.containerType?.let {
            when (it) {
                ContainerUrnType.SERIES,
                ContainerUrnType.BRAND,
                ContainerUrnType.COLLECTION -> return true
                ContainerUrnType.CATEGORY -> return false
                ContainerUrnType.TAG -> return false
                ContainerUrnType.CURATION -> return false
                ContainerUrnType.PODCASTS -> return false
            }
        }
        return false
    }

    private fun loadHeaderImage(containerMetadata: ContainerMetadata) {
        containerPageImageHeaderView.setUrl(containerMetadata.containerImageUrl)
        containerPageViewModel.loadImage(
            containerMetadata.containerImageUrl,
            artworkSize,
            artworkSize
        ) { result ->
            // Ignore the result if the view has since been given another image
            if (containerPageImageHeaderView.getImageUrl() != containerMetadata.containerImageUrl) return@loadImage

            // A failure calls expand, which keeps the expanded state that updateHeader set before
            // the load began.
            when (result) {
                is LegacyResult.LegacySuccess -> {
                    val image = result.payload
                    containerPageImageHeaderView.setImage(image.bitmap)
                }
                is LegacyResult.LegacyFailure -> containerPageImageHeaderView.expand()
            }
        }
    }

    private fun clearFollowListener() {
        containerPageImageHeaderView.setOnPrimaryClick(null)
    }

    private fun updateHeader() {
        containerPageViewModel.containerMetadata?.let { metadata ->
            containerPageImageHeaderView.setTitles(
                metadata.primaryTitle,
                metadata.secondaryTitle,
                metadata.tertiaryTitle
            )

            // The medium synopsis is used when present; if it is null, shortestSynopsis is shown
            // instead.
            val synopsis = metadata.synopses.medium ?: metadata.synopses.shortestSynopsis
            containerPageImageHeaderView.setBodyText(synopsis)

            // The header is expanded first, and stays so when there is no URL or the fetch fails.
            containerPageImageHeaderView.expand()
            if (metadata.containerImageUrl != null) {
                loadHeaderImage(metadata)
            }

            // Station attribution needs both a brand container and a master brand; otherwise the
            // caption is cleared. The header shows the station by its network title.
            if (containerPageViewModel.isBrand() && containerPageViewModel.isMasterBrand()) {
                containerPageImageHeaderView.collapse()
                // A null network title sets an empty caption rather than leaving the previous
                // caption in place.
                containerPageImageHeaderView.setCaption(metadata.networkTitle ?: "")
            } else {
                containerPageImageHeaderView.clearContent()
            }
        }

        // Depends only on isBrand and runs even when metadata is null, so a brand page with no
        // metadata still shows the image area.
        containerPageImageHeaderView.setImageVisible(containerPageViewModel.isBrand())
        containerPageImageHeaderView.setSubscribed(containerPageViewModel.isFollowed())
    }
}

package com.quarator.sounds.ui.viewcontroller

import android.content.res.Resources
import com.quarator.sounds.R
import com.quarator.sounds.playback.metadata.ContainerMetadata
import com.quarator.sounds.playback.metadata.ContainerType
import com.quarator.sounds.stats.Click
import app.message.core.MessageHandler
import com.quarator.sounds.ui.view.listen.HeaderView
import com.quarator.sounds.ui.viewmodel.ContainerPageViewModel
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Success

/**
 * Binds the container page header view to its view model: titles, synopsis, header and station
 * images, follow toggling and the share button.
 */
class ContainerPageImageHeaderViewController(
    private val containerPageViewModel: ContainerPageViewModel,
    private val containerPageImageHeaderView: HeaderView,
    private val messageHandler: MessageHandler,
    resources: Resources
) {
    /**
     * Used as both width and height of the requested header artwork.
     */
    private val artworkSize = resources.getDimensionPixelSize(R.dimen.fullscreen_player_artwork_size)
    private val stationImageSize = resources.getDimensionPixelSize(R.dimen.container_page_station_image_size)

    init {
        containerPageImageHeaderView.setFollowClickListener {
            containerPageViewModel.toggleFollow()
            // Read after the toggle, so it holds the new state that drives the view, the tracked
            // click and the feedback.
            val isFollowed = containerPageViewModel.isFollowed()
            containerPageImageHeaderView.setFollowed(isFollowed)
            containerPageViewModel.trackClick(if (isFollowed) Click.FOLLOWS_ADD else Click.FOLLOWS_REMOVE)
            // Feedback is shown only when following, never when unfollowing.
            if (isFollowed) {
                containerPageImageHeaderView.showFollowedFeedback()
            }
        }
        updateHeader()

        containerPageImageHeaderView.setShareClickListener {
            messageHandler.handle(containerPageViewModel.getShareInfo())
            containerPageViewModel.trackClickEvent(Click.OPEN_SHARE)
        }

        // Share is offered only for series, brand and collection pages. It is hidden otherwise,
        // including when metadata or its type is null.
        if (isSeriesBrandOrCollection()) {
            containerPageImageHeaderView.setShareButtonVisible(true)
            containerPageImageHeaderView.setShareContentDescription(resources.getString(R.string.open_share_dialog))
        } else {
            containerPageImageHeaderView.setShareButtonVisible(false)
        }
    }

    /**
     * Clears only the follow listener. The share listener stays set.
     */
    fun release() {
        clearFollowListener()
    }

    private fun isSeriesBrandOrCollection(): Boolean {
        val containerMetadata = containerPageViewModel.getContainerMetadata()
        // Null metadata or a null container type falls through to false.
        containerMetadata?.containerType?.let {
            when (it) {
                ContainerType.SERIES,
                ContainerType.BRAND,
                ContainerType.COLLECTION -> return true
                ContainerType.CATEGORY -> return false
                ContainerType.TAG -> return false
            }
        }
        return false
    }

    private fun loadHeaderImage(containerMetadata: ContainerMetadata) {
        // The URL is recorded before fetching so the callback can tell whether its result is
        // stale.
        containerPageImageHeaderView.setHeaderImageUrl(containerMetadata.containerImageUrl)
        containerPageViewModel.fetchContainerImage(
            containerMetadata.containerImageUrl,
            artworkSize,
            artworkSize
        ) { result ->
            // Ignore the result if the view has since been given another image
            if (containerPageImageHeaderView.headerImageUrl() != containerMetadata.containerImageUrl) return@fetchContainerImage

            when (result) {
                is Success<*> -> {
                    val image = result.value
                    containerPageImageHeaderView.showHeaderImage(image.bitmap())
                }
                is Failure -> containerPageImageHeaderView.showHeaderPlaceholder()
            }
        }
    }

    private fun loadStationImage(containerMetadata: ContainerMetadata) {
        containerPageImageHeaderView.setStationImageUrl(containerMetadata.stationImageUrl)
        containerPageViewModel.fetchStationImage(containerMetadata.stationImageUrl, stationImageSize) { result ->
            // Ignore the result if the view has since been given another image
            if (containerPageImageHeaderView.stationImageUrl() != containerMetadata.stationImageUrl) return@fetchStationImage

            when (result) {
                is Success<*> -> {
                    val image = result.value
                    containerPageImageHeaderView.showStationImage(image.bitmap())
                }
                is Failure -> containerPageImageHeaderView.showStationPlaceholder()
            }
        }
    }

    private fun clearFollowListener() {
        containerPageImageHeaderView.setFollowClickListener(null)
    }

    private fun updateHeader() {
        containerPageViewModel.getContainerMetadata()?.let { metadata ->
            containerPageImageHeaderView.setTitles(
                metadata.primaryTitle,
                metadata.secondaryTitle,
                metadata.tertiaryTitle
            )

            // Prefers the medium synopsis and falls back to the shortest one.
            val synopsis = metadata.synopses.medium ?: metadata.synopses.shortestSynopsis
            containerPageImageHeaderView.setSynopsis(synopsis)

            // The placeholder is shown first so it stays when there is no URL or the fetch fails.
            containerPageImageHeaderView.showHeaderPlaceholder()
            if (metadata.containerImageUrl != null) {
                loadHeaderImage(metadata)
            }

            // Station info needs both network info and a master brand; otherwise the section is
            // hidden.
            if (containerPageViewModel.showsNetworkInfo() && containerPageViewModel.isMasterBrand()) {
                containerPageImageHeaderView.showStationInfo()
                containerPageImageHeaderView.showStationPlaceholder()
                if (metadata.stationImageUrl != null) {
                    loadStationImage(metadata)
                }
                // A null network title is shown as an empty string.
                containerPageImageHeaderView.setNetworkTitle(metadata.networkTitle ?: "")
            } else {
                containerPageImageHeaderView.hideStationInfo()
            }
        }

        // Runs even when metadata is null, so page mode and follow state are always set.
        containerPageImageHeaderView.setBrandPageMode(containerPageViewModel.isBrandPage())
        containerPageImageHeaderView.setFollowed(containerPageViewModel.isFollowed())
    }
}

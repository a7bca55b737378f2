/*
 * Binds a container page's metadata and its follow, share and play actions to an image header
 * view. The constructor does all the wiring once: it installs click handlers that call back into
 * the view model and pass the resulting actions to the message handler, then fills titles,
 * description, caption and image via bindHeader. It then sets action visibility and dismissal from
 * the container type. The view model holds the shared state and is read again on each click, so
 * the header follows follow and mute changes. Image loading is asynchronous: the header is
 * measured first, and results whose URL no longer matches the header's are dropped.
 */
package app.containerpage

import android.content.res.Resources

import app.container4.ContainerPageViewModel
import app.header.ImageHeaderView
import app.legacy.metadata.ContainerUrnType
import app.message.core.MessageHandler
import app.textlayout.ImagePreDrawLoader
import com.quarator.sounds.legacymetadata.ContainerMetadata
import com.quarator.sounds.legacymetadata.ContainerPlayableCount
import com.quarator.sounds.statscore.Click
import result.LegacyResult

class ContainerPagePresenter(
    private val containerPageViewModel: ContainerPageViewModel,
    private val containerPageImageHeaderView: ImageHeaderView,
    private val messageHandler: MessageHandler,
    private val resources: Resources,
    private val cellImageComponentLayouter: ImagePreDrawLoader = ImagePreDrawLoader()
) {
    init {
        // The state is toggled first and then read back, so the header, the tracked click and the
        // reset all use the new follow value; reset runs only on following, not on unfollowing.
        containerPageImageHeaderView.setOnPrimaryClick {
            containerPageViewModel.toggleFollow()
            val isFollowed = containerPageViewModel.isFollowed()
            containerPageImageHeaderView.setSubscribed(isFollowed)
            containerPageViewModel.trackClick(
                if (isFollowed) Click.FOLLOWS_ADD else Click.FOLLOWS_REMOVE
            )
            if (isFollowed) {
                containerPageImageHeaderView.reset()
            }
        }
        // Runs after the primary handler is installed and before the visibility decisions below;
        // with null containerMetadata only the image visibility, subscribed state and button
        // choice are applied.
        bindHeader()

        containerPageImageHeaderView.setOnTertiaryClick {
            // A null share action means no message is sent and no click is tracked.
            containerPageViewModel.getShareContentAction()?.let { shareAction ->
                messageHandler.handleMessage(shareAction)
                containerPageViewModel.trackClickWithContext(Click.OPEN_SHARE)
            }
        }

        containerPageViewModel.setFollowStateListener{ isPlaying ->
            updatePlayingState(isPlaying)
        }
        // Sets the initial description from the mute state, while the follow state listener above
        // later rewrites descriptions through updatePlayingState.
        updatePlayButton(containerPageViewModel.isMutedOnThisContainer())
        containerPageImageHeaderView.setOnSecondaryClick {
            // The placeholder appears only when not muted; the play and favourites actions are
            // each sent on their own whenever they are non-null.
            if (!containerPageViewModel.isMutedOnThisContainer()) {
                containerPageImageHeaderView.showPlaceholder()
            }
            containerPageViewModel.getPlaySeriesAction()?.let { playContextAction ->
                messageHandler.handleMessage(playContextAction)
            }
            containerPageViewModel.addToFavouritesAction?.let { addToFavouritesAction ->
                messageHandler.handleMessage(addToFavouritesAction)
            }
        }

        // Only series, brand and curation types get visible actions and the listen-live
        // accessibility text, and null metadata hides them.
        if (hasImageHeader()) {
            containerPageImageHeaderView.setActionsVisible(true)
            containerPageImageHeaderView.setAccessibilityText(resources.getString(R.string.title_list_row_listen_live))
        } else {
            containerPageImageHeaderView.setActionsVisible(false)
        }

        updateFollowVisibility()
    }
    private fun updateAttribution(shouldShowStationAttribution: Boolean, containerMetadata: ContainerMetadata) {
        val playableCount: ContainerPlayableCount? = containerMetadata.containerPlayableCount
        // The network title counts only when station attribution is requested.
        val networkTitle: String? = if (shouldShowStationAttribution) {
            containerMetadata.networkTitle
        } else {
            null
        }
        containerPageImageHeaderView.collapse()
        // Example: label "12 episodes" with network "Net" gives "12 episodes | Net"; with neither,
        // the header content is cleared instead of a caption being set.
        when {
            playableCount != null && networkTitle != null -> containerPageImageHeaderView.setCaption(playableCount.label + " | " + networkTitle)
            playableCount != null -> containerPageImageHeaderView.setCaption(playableCount.label)
            networkTitle != null -> containerPageImageHeaderView.setCaption(networkTitle)
            else -> containerPageImageHeaderView.clearContent()
        }
    }

    private fun getDescription(containerMetadata: ContainerMetadata): String? {
        // Curations show the longest synopsis; other types prefer medium and fall back to the
        // shortest, which can still be null.
        return when (containerMetadata.containerType) {
            ContainerUrnType.CURATION -> containerMetadata.synopses.longestSynopsis
            else -> containerMetadata.synopses.medium ?: containerMetadata.synopses.shortestSynopsis
        }
    }

    private fun isPlayable(): Boolean {
      return containerPageViewModel.isCuration()
    }

    private fun hasImageHeader(): Boolean{
        return when (containerPageViewModel.containerMetadata?.containerType) {
            ContainerUrnType.SERIES,
            ContainerUrnType.BRAND,
            ContainerUrnType.CURATION -> {
                true
            }
            else -> false
        }
    }

    private fun loadImage(containerMetadata: ContainerMetadata) {
        containerPageImageHeaderView.setUrl(containerMetadata.containerImageUrl)
        // setUrl runs first so the URL check in the callback has the current value to compare
        // against; the loader reports the measured width and height used to request the image.
        cellImageComponentLayouter.load(containerPageImageHeaderView.getViewModel(), containerMetadata.containerImageUrl) { imageWidth: Int, imageHeight: Int ->
            containerPageViewModel.loadImage(containerMetadata.containerImageUrl, imageWidth, imageHeight) {
                // Ignore results for an image the header no longer shows
                if (containerPageImageHeaderView.getImageUrl() == containerMetadata.containerImageUrl) {
                    when (it) {
                        is LegacyResult.LegacySuccess -> {
                            val image = it.payload
                            containerPageImageHeaderView.setImage(image.bitmap)
                        }
                        is LegacyResult.LegacyFailure -> {
                            // On failure the header is expanded rather than given an image.
                            containerPageImageHeaderView.expand()
                        }
                    }
                }
            }
        }
    }
    private fun buildHeaderTitle(): String {
        // Example: primaryTitle "Tales" with no short synopsis yields "Tales " with a trailing
        // space.
        return "${containerPageViewModel.containerMetadata?.primaryTitle} ${containerPageViewModel.containerMetadata?.synopses?.short?:""}"
    }

    private fun clearImage() {
        // Only removes the primary click handler installed in init.
        containerPageImageHeaderView.setOnPrimaryClick(null)
    }
    private fun updatePlayButton(isPlaying: Boolean) {
        if (isPlaying) {
            containerPageImageHeaderView.setLinkDescription(buildHeaderTitle())
        } else {
            containerPageImageHeaderView.setImageDescription(buildHeaderTitle())
        }
    }

    private fun updateFollowVisibility() {
        val metadata =  containerPageViewModel.containerMetadata
        // Null metadata also differs from COLLECTION, so the header is dismissed in that case too.
        if (metadata?.containerType != ContainerUrnType.COLLECTION) {
            containerPageImageHeaderView.dismiss()
        }
    }

    private fun bindHeader() {
        containerPageViewModel.containerMetadata?.let { containerMetadata ->
            containerPageImageHeaderView.setTitles(
                containerMetadata.primaryTitle,
                containerMetadata.secondaryTitle,
                containerMetadata.tertiaryTitle
            )
            val description = getDescription(containerMetadata)
            containerPageImageHeaderView.setBodyText(description)

            containerPageImageHeaderView.expand()

            if (containerMetadata.containerImageUrl != null) {
                loadImage(containerMetadata)
            }

            // Attribution is shown only when the view model reports both brand and master brand.
            val showStationAttribution =
                containerPageViewModel.isBrand() && containerPageViewModel.isMasterBrand()
            updateAttribution(showStationAttribution, containerMetadata)
        }


        containerPageImageHeaderView.setImageVisible(containerPageViewModel.isBrand())
        containerPageImageHeaderView.setSubscribed(containerPageViewModel.isFollowed())
        // isPlayable is the curation check, so curations hide the buttons and every other type
        // shows them.
        if (isPlayable()) {
            containerPageImageHeaderView.hideButtons()
        } else {
            containerPageImageHeaderView.showButtons()
        }
    }

    private fun updatePlayingState(isPlaying: Boolean) {
        if (isPlaying) {
            containerPageImageHeaderView.setTitleDescription(buildHeaderTitle())
        } else {
            containerPageImageHeaderView.setSubtitleDescription(buildHeaderTitle())
        }
    }

    fun resetHeaderImage() {
        clearImage()
    }
}

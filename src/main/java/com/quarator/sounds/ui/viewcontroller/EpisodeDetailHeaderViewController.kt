/*
 * Keeps an episode detail header view in step with its view model and turns header taps into view
 * model calls or messages for the message handler. The constructor wires every click listener,
 * fills titles, times, image and progress, and sets the download controls. After that, attach()
 * subscribes four listeners to the view model's player state, playback progress, download and
 * follow event streams so each redraws its part of the header, and detach() removes the same
 * listeners. The downloadState field holds the last download state pushed to the view, so a full
 * download redraw happens only when that state changes.
 */
package com.quarator.sounds.ui.viewcontroller

import com.quarator.sounds.R
import app.download.DownloadProgress
import com.quarator.sounds.downloads.DownloadState
import com.quarator.sounds.downloads.DownloadStateChange
import com.quarator.sounds.downloads.status.DownloadInterruption
import app.image3.FetchedImage
import com.quarator.sounds.playback.PlayableId
import com.quarator.sounds.playback.PlayableWithPosition
import com.quarator.sounds.playback.metadata.LegacyPlayableMetadataAdapter
import com.quarator.sounds.playback.metadata.PlayableMetadata
import app.messages.ShowScheduleMessage
import app.messages.PlayOrPauseItemMessage
import com.quarator.sounds.messaging.messages.HeaderMessage
import app.messages.ShowContainerPageMessage
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.stats.StoredStatsContextAdapter
import app.message.core.MessageHandler
import com.quarator.sounds.ui.view.episodedetail.EpisodeDetailHeaderView
import app.ui.util.DurationFormatter
import com.quarator.sounds.ui.viewmodel.EpisodeDetailViewModel
import com.quarator.sounds.util.Success

/**
 * showMoreOptionsCallback is not stored as a property because only the more-options click listener
 * set up in init uses it.
 */
internal class EpisodeDetailHeaderViewController(
    private val episodeDetailViewModel: EpisodeDetailViewModel,
    private val headerView: EpisodeDetailHeaderView,
    private val messageHandler: MessageHandler,
    private val episodeDetailViewSpec: EpisodeDetailViewController.EpisodeDetailViewSpecification,
    private val isAnonymous: Boolean,
    showMoreOptionsCallback: () -> Unit,
    private val showDownloadOptionsCallback: () -> Unit
) {
    /**
     * Listeners are kept in fields so that detach() can pass the same instances to removeListener
     * that attach() passed to addListener.
     */
    private val playerStateUpdateListener: (Unit) -> Unit = {
        updatePlaybackControls()
    }

    private val playbackProgressListener: (PlayableWithPosition) -> Unit = {
        updateProgress()
    }

    /**
     * Seeded once from the view model and then updated only by downloadStateListener, so it tracks
     * what the view was last told rather than the live model value.
     */
    private var downloadState: DownloadState = episodeDetailViewModel.getDownloadState()
    private val downloadStateListener: (DownloadStateChange) -> Unit = { downloadStateChange ->

        if (downloadStateChange.state == DownloadState.Downloading) {
            val downloadProgress: DownloadProgress? = downloadStateChange.progress
            // A fraction becomes a truncated whole percent, for example 0.375 gives 37.5 and then
            // 37; a missing progress value shows as 0.
            val progressPercent = ((downloadProgress?.progress ?: 0f) * 100).toInt()
            headerView.setDownloadProgress(progressPercent)
        }

        if (downloadState != downloadStateChange.state) {
            // Repeated Downloading events carry only new progress, so the state redraw is skipped
            // unless the state itself differs from the cached one.
            headerView.setDownloadState(downloadStateChange.state, episodeDetailViewModel.isDownloadUiFeatureEnabled())
            downloadState = downloadStateChange.state
        }
        headerView.showDownloadButton(checkEpisodePlaying(), downloadStateChange.state, episodeDetailViewModel.isDownloadUiFeatureEnabled())
    }

    /**
     * The event payload is ignored and the follow flag is read back from the view model; false is
     * passed here, while the tap handler passes true.
     */
    private val subscribeStateListener: (Unit) -> Unit = {
        headerView.setSubscribedState(episodeDetailViewModel.getIsFollowed(), false)
    }

    init {
        headerView.setSubscribedState(episodeDetailViewModel.getIsFollowed(), false)
        headerView.showDownloadButton(checkEpisodePlaying(), episodeDetailViewModel.getDownloadState(), episodeDetailViewModel.isDownloadUiFeatureEnabled())
        headerView.setSubscribeClickListener {
            // The follow state is toggled first and then read back, so the button, the refresh and
            // the stat all reflect the new state; refreshSubscribeButton runs only after becoming
            // followed.
            episodeDetailViewModel.toggleFollow()
            val isFollowing = episodeDetailViewModel.getIsFollowed()
            headerView.setSubscribedState(isFollowing, true)
            if (isFollowing) {
                headerView.refreshSubscribeButton()
            }
            episodeDetailViewModel.sendClickStat(if (isFollowing) Click.FOLLOWS_ADD else Click.FOLLOWS_REMOVE)
        }

        headerView.setDownloadClickListener {
            when (episodeDetailViewModel.getDownloadButtonAction()) {
                EpisodeDetailViewModel.DownloadButtonAction.DELETABLE -> {
                    // Delete
                    invokeByDownloadOptions(showDownloadOptionsCallback) {
                        headerView.setDeleteDownloadAction {
                            episodeDetailViewModel.deleteDownload()
                        }
                    }

                    // This stat is sent whichever branch invokeByDownloadOptions took.
                    episodeDetailViewModel.sendDialogOpenedStat()
                }
                EpisodeDetailViewModel.DownloadButtonAction.RETRYABLE -> {
                    // Retry
                    invokeByDownloadOptions(showDownloadOptionsCallback) {
                        // With the download UI feature off, both delete and retry are offered, and
                        // retry requests the header image size again.
                        headerView.setDeleteAndRetryActions(
                            deleteDownloadAction = { episodeDetailViewModel.deleteDownload() },
                            retryDownloadAction = { episodeDetailViewModel.retryDownload(episodeDetailViewSpec.episodeDetailImagePixelSize) }
                        )
                    }
                    episodeDetailViewModel.sendDialogOpenedStat()
                }
                // With the feature off, the download starts at once. With it on, WAITING_FOR_WIFI
                // shows download and settings actions, network waits or no interruption start the
                // download, and any other interruption does nothing; no dialog stat is sent here.
                EpisodeDetailViewModel.DownloadButtonAction.DOWNLOADABLE -> {
                    // Download
                    invokeByDownloadOptions(
                        onEnabled = {
                            when (episodeDetailViewModel.getDownloadInterruption()) {
                                DownloadInterruption.WAITING_FOR_WIFI-> {
                                    headerView.setDownloadActions(
                                        downloadAction = {
                                            episodeDetailViewModel.download(episodeDetailViewSpec.episodeDetailImagePixelSize)
                                        },
                                        goToSettingsActions = {
                                            postCloseMessage()
                                        }
                                    )
                                }
                                DownloadInterruption.WAITING_FOR_NETWORK, DownloadInterruption.NONE -> {
                                    episodeDetailViewModel.download(episodeDetailViewSpec.episodeDetailImagePixelSize)
                                }
                                else -> {
                                }
                            }
                        },
                        onDisabled = {
                            episodeDetailViewModel.download(episodeDetailViewSpec.episodeDetailImagePixelSize)
                        }
                    )
                }
                // A button that cannot download does nothing on click.
                EpisodeDetailViewModel.DownloadButtonAction.NOT_DOWNLOADABLE -> {}
            }
        }

        headerView.setPastBroadcastClickListener {
            // The tap is ignored unless the item is live and playable metadata is loaded.
            if (episodeDetailViewModel.isLive) {
                val metadata = episodeDetailViewModel.playableMetadata
                if (metadata != null) {
                    messageHandler.handle(ShowScheduleMessage(
                        LegacyPlayableMetadataAdapter.toLegacy(metadata),
                        StoredStatsContextAdapter.toStored(episodeDetailViewModel.currentJourneyState),
                        StoredStatsContextAdapter.toStored(episodeDetailViewModel.journeyOrigin)))
                }
            }
        }

        headerView.setPastBroadcastAccessibility()

        // Model data is drawn before updateDownloadControls, which also sets button, progress and
        // show-all visibility.
        populateFromModel()
        updateDownloadControls()

        val parentContainerId = episodeDetailViewModel.metadata.parentContainerId
        // The listener is attached only when a parent container id exists; whether the button is
        // visible is decided separately through hasParentContainer().
        if (parentContainerId != null) {
            headerView.setShowAllEpisodesClickListener {
                episodeDetailViewModel.sendClickStat(Click.ALL_EPISODES)
                messageHandler.handle(
                    ShowContainerPageMessage(
                    parentContainerId,
                    null,
                    StoredStatsContextAdapter.toStored(episodeDetailViewModel.currentJourneyState),
                    StoredStatsContextAdapter.toStored(episodeDetailViewModel.journeyOrigin)))
            }
        }
        headerView.setMoreOptionsClickListener {
            episodeDetailViewModel.sendClickStat(Click.MORE_ACTIONS)
            showMoreOptionsCallback()
        }
        headerView.setMoreOptionsAccessibility(R.string.more_options_description, R.string.open_more_options_dialog)
    }

    /**
     * Returns true only when the view model reports the episode both downloadable and
     * download-supported.
     */
    private fun checkEpisodePlaying(): Boolean {
        return (episodeDetailViewModel.isDownloadable() && episodeDetailViewModel.isDownloadSupported())
    }

    private fun postCloseMessage() {
        // Anonymous users get a download settings request; others get a download options message
        // with true.
        if (isAnonymous) {
            messageHandler.handle(HeaderMessage.DownloadSettingsRequestMessage)
        } else {
            messageHandler.handle(HeaderMessage.DownloadOptionsMessage(true))
        }
    }

    private fun populateFromModel() {
        val metadata = episodeDetailViewModel.metadata
        headerView.setTitles(metadata.primaryTitle, metadata.secondaryTitle, metadata.tertiaryTitle)
        // The time range appears only for live items that have both times, for example start and
        // end formatted and joined as "start - end".
        if (!episodeDetailViewModel.isLive || metadata.startTime == null || metadata.endTime == null) {
            headerView.hideStartAndEndTime()
        } else {
            val startTime = DurationFormatter.formatTime(metadata.startTime)
            val endTime = DurationFormatter.formatTime(metadata.endTime)
            headerView.setStartAndEndTime(startTime + " - " + endTime)
        }

        updateProgress()
        updatePlaybackControls()
        // The old image is cleared and the new URL stored before loading, so the async listener
        // can check the view still expects this URL.
        headerView.clearProgrammeImage()
        headerView.setProgrammeImageUrl(metadata.playableImageUrl)

        episodeDetailViewModel.loadPlayableImage(
            episodeDetailViewSpec.episodeDetailImagePixelSize,
            episodeDetailViewSpec.episodeDetailImagePixelSize,

            listener = {
                // Ignore results for an image URL the view no longer shows
                if (headerView.getProgrammeImageUrl() == metadata.playableImageUrl && it is Success<FetchedImage>) {
                    // Failed or non-success results fall through without touching the image.
                    val image = it.value

                    headerView.setImage(image.bitmap)
                }
            })
    }

    private fun updateButtonVisibility() {
        // The play/download button row needs metadata and an unfinished item, while the progress
        // bar needs metadata and a non-live item.
        headerView.setButtonLayoutVisible(episodeDetailViewModel.hasMetadata() && !episodeDetailViewModel.hasEnded())
        headerView.setProgressVisible(episodeDetailViewModel.hasMetadata() && !episodeDetailViewModel.isLive)
        headerView.setShowAllEpisodesVisible(episodeDetailViewModel.hasParentContainer())
    }

    // Runs onEnabled when the view model reports download options, otherwise onDisabled
    private fun invokeByDownloadOptions(onEnabled: () -> Unit, onDisabled: () -> Unit) {
        if (episodeDetailViewModel.isDownloadUiFeatureEnabled()) {
            onEnabled()
        } else {
            onDisabled()
        }
    }

    private fun showPause() {
        headerView.showPauseButton()
        // Each call replaces the media button listener, so the button always acts on the latest
        // state decided by updatePlaybackControls.
        headerView.setMediaButtonClickListener {
            val primaryTitle = episodeDetailViewModel.metadata.primaryTitle
            headerView.onPauseClicked(primaryTitle)
            // Pause goes through the view model's toggle rather than a play message.
            episodeDetailViewModel.togglePlayPause()
        }
    }

    private fun showPlay() {
        // Without playable metadata the button and listener are left as they were; otherwise the
        // metadata captured now is used by later taps.
        episodeDetailViewModel.playableMetadata?.let { playableMetadata ->
            headerView.showPlayButton(episodeDetailViewModel.metadata.primaryTitle)
            headerView.setMediaButtonClickListener {
                val primaryTitle = episodeDetailViewModel.metadata.primaryTitle
                headerView.onPlayClicked(primaryTitle)
                play(
                    playableMetadata.id, playableMetadata, episodeDetailViewModel.buildStatsContext()
                )
            }
        }
    }

    private fun updatePlaybackControls() {
        // Pause shows only while playing inside the live window; any other case shows play.
        if (episodeDetailViewModel.isPlaying() && episodeDetailViewModel.isWithinLiveWindow()) {
            showPause()
        } else {
            showPlay()
        }
    }

    private fun updateProgress() {
        if (episodeDetailViewModel.hasPlaybackPosition()) {
            // Played percent is used when a playback position exists, otherwise the live play head
            // position; a null from either becomes 0.
            headerView.setProgress(episodeDetailViewModel.getPlayedPercent() ?: 0)
        } else {
            headerView.setProgress(episodeDetailViewModel.getLivePlayHeadPosition() ?: 0)
        }

        // The secondary bar shows the view model's progressPercent, with null shown as 0.
        headerView.setSecondaryProgress(episodeDetailViewModel.progressPercent ?: 0)
    }

    fun attach() {
        // The view model's own listeners are registered before these controller listeners are
        // added; detach() undoes both in the same order.
        episodeDetailViewModel.registerListeners()
        episodeDetailViewModel.playerStateEvents.addListener(playerStateUpdateListener)
        episodeDetailViewModel.playbackProgressEvents.addListener(playbackProgressListener)
        episodeDetailViewModel.downloadEvents.addListener(downloadStateListener)
        episodeDetailViewModel.followChangedEvents.addListener(subscribeStateListener)
    }

    fun detach() {
        episodeDetailViewModel.unregisterListeners()
        episodeDetailViewModel.playerStateEvents.removeListener(playerStateUpdateListener)
        episodeDetailViewModel.playbackProgressEvents.removeListener(playbackProgressListener)
        episodeDetailViewModel.downloadEvents.removeListener(downloadStateListener)
        episodeDetailViewModel.followChangedEvents.removeListener(subscribeStateListener)
    }

    fun play(playableId: PlayableId, playableMetadata: PlayableMetadata, statsContext: StatsContext) {
        // Inside the live window the message uses its short form; outside it the extra flags true
        // and false are passed.
        if (episodeDetailViewModel.isWithinLiveWindow()) {
            messageHandler.handle(PlayOrPauseItemMessage(LegacyPlayableMetadataAdapter.toLegacy(playableId), LegacyPlayableMetadataAdapter.toLegacy(playableMetadata), StoredStatsContextAdapter.toStored(statsContext)))
        } else {
            messageHandler.handle(PlayOrPauseItemMessage(LegacyPlayableMetadataAdapter.toLegacy(playableId), LegacyPlayableMetadataAdapter.toLegacy(playableMetadata), StoredStatsContextAdapter.toStored(statsContext), true, false))
        }
    }

    fun updateDownloadControls() {
        // Download is disabled only for a live item that has not ended; everything else enables
        // it.
        if (episodeDetailViewModel.isLive && !episodeDetailViewModel.hasEnded()) {
            headerView.disableDownloadButton()
        } else {
            headerView.enableDownloadButton()
        }
        // The banner gets the view model's longest warning along with metadata and ended flags,
        // and visibility is refreshed afterwards.
        headerView.updateBannerOverlays(episodeDetailViewModel.getLongestWarning(), episodeDetailViewModel.hasMetadata(), episodeDetailViewModel.hasEnded())
        updateButtonVisibility()
    }
}

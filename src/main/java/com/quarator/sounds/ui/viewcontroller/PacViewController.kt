/*
 * Keeps the PAC view in step with the player view model and turns view gestures into view-model
 * calls and stats. On construction it subscribes five listeners to the view model's change
 * streams, draws the current state once, and then installs the view's close, expand, collapse and
 * media-button callbacks. Every state change leads into a few update methods, and each one reads
 * the view model again instead of using the event payload. release undoes the subscriptions, using
 * the same listener instances held in the fields.
 */
package com.quarator.sounds.ui.viewcontroller

import app.ui.pac.PacView
import app.ui.pac.TrackAccessibilityLabel
import android.content.res.Resources
import androidx.lifecycle.LifecycleObserver
import com.quarator.sounds.R
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.rms.tracks.Track
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.Drag
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page
import app.playback.model.PlaybackError
import com.quarator.sounds.util.Logger
import app.container4.PlayerViewModel

/**
 * Controller for the PAC view. User input on the view is forwarded to the view model, and the
 * view is updated from listeners subscribed to the view model's event streams.
 */
class PacViewController(
    private val pacView: PacView,
    private val viewModel: PlayerViewModel,
    private val resources: Resources
) : LifecycleObserver {

    /**
     * A metadata change refreshes only the track text and progress. The Unit payload carries
     * nothing, so all values are read from the view model.
     */
    private val trackListener: (Unit) -> Unit = {
        updateTrackInfo()
        updateProgress()
    }
    /**
     * A playback state change can affect every part of the view, so it redraws controls, track
     * info, progress and visibility, in that order.
     */
    private val playbackListener: (Unit) -> Unit = {
        updatePlaybackControls()
        updateTrackInfo()
        updateProgress()
        showPacIfHasContent()
    }
    private val progressListener: (Unit) -> Unit = { updateProgress() }
    /**
     * Loading is stopped first for any error, so the spinner does not stay up next to the message.
     * FatalError shows the generic problem string, and RecoverableError shows the
     * geolocation-blocked string.
     */
    private val errorListener: (PlaybackError) -> Unit = { error ->
        pacView.stopLoading()
        when (error) {
            is PlaybackError.FatalError -> pacView.setSubtitle(
                resources.getString(R.string.problem_playing)
            )
            is PlaybackError.RecoverableError -> pacView.setSubtitle(
                resources.getString(R.string.problem_playing_geolocation_blocked)
            )
        }
    }
    private val trackInfoListener: (Unit) -> Unit = { updateTrackInfo() }

    /**
     * The view model is subscribed and the listeners are attached first. The four update calls
     * then draw the state as it stands at construction, without waiting for a first event.
     */
    init {
        viewModel.subscribe()
        subscribeToState()
        updateTrackInfo()
        updateProgress()
        updatePlaybackControls()
        showPacIfHasContent()
        // The closed callback records an FSP_EXPAND click and then goes through expand(), which
        // also stores the expanded flag in the view model.
        pacView.setOnPlayerClosedListener {
            Logger.log("8708", "PacViewController click listener fired")
            viewModel.sendExpandCollapseClick(Click.FSP_EXPAND)
            expand()
        }
        pacView.setExpandPlayerListener { fromSwipe ->
            Logger.log("8708", "PacViewController expand listener fired")
            // A drag stat is sent only when a swipe changes the state. A swipe on an already
            // expanded player records nothing, and a non-swipe expand never records a drag.
            if (fromSwipe && !viewModel.isPlayerExpanded()) {
                viewModel.sendExpandCollapseDrag(Drag.FSP_EXPAND)
            }
            viewModel.setPlayerExpanded(true)
            // The media button is disabled while the player is expanded and enabled again on
            // collapse.
            pacView.disableMediaButton()
            viewModel.sendPageView(Page(PageType.PLAYER))
        }
        pacView.setCollapsePlayerListener { fromSwipe ->
            Logger.log("8708", "PacViewController collapse listener fired")
            // This mirrors the expand rule: only a swipe that collapses a currently expanded
            // player records FSP_COLLAPSE.
            if (fromSwipe && viewModel.isPlayerExpanded()) {
                viewModel.sendExpandCollapseDrag(Drag.FSP_COLLAPSE)
            }
            viewModel.setPlayerExpanded(false)
            pacView.enableMediaButton()
            viewModel.sendPlayerPageView()
        }
        pacView.setMediaButtonClickListener {
            // With no metadata the click does nothing. Otherwise the action comes from
            // computePlaybackAction, the same rule that updatePlaybackControls uses to draw the
            // button.
            viewModel.getMetadata()?.let { metadata: PlayableMetadata ->
                when (computePlaybackAction()) {
                    PacAction.PLAY -> {
                        viewModel.startPlaybackJob()

                        // Which description setter runs depends on isFeatureDisabled; both receive
                        // the primary title.
                        if (viewModel.isFeatureDisabled()) {
                            pacView.setPlayButtonDescription(metadata.primaryTitle)
                        } else {
                            pacView.setMediaButtonDescription(metadata.primaryTitle)
                        }
                        sendPlayClick()
                    }
                    PacAction.PAUSE -> {
                        viewModel.stopPlayback()
                        pacView.setPrimaryTitle(metadata.primaryTitle)
                        pacView.resetTrackText()
                        viewModel.sendClick(Click.PAC_PLAY_PAUSE)
                    }
                    PacAction.STOP -> {
                        viewModel.playNext()
                        pacView.setMediaButtonTitle(metadata.primaryTitle)
                        pacView.resetTrackText()
                        viewModel.sendClick(Click.PAC_PLAY_STOP)
                    }
                }
            }
        }
    }

    private fun showPausedState() {
        pacView.resetMediaButtonState()
    }

    private fun showPlayingState() {
        val currentMetadata = viewModel.getMetadata()
        // Missing metadata gives an empty title instead of null.
        pacView.setMediaButtonTitleText(currentMetadata?.primaryTitle ?: "")
        pacView.resetTrackText()
    }

    private fun showStoppedState() {
        pacView.resetMediaButton()
    }

    private fun updateTrack(track: Track) {
        pacView.setArtistAndTrack(track.artistName, track.trackName)
        // A null track name becomes an empty string in the accessibility label; the artist name is
        // passed as it is.
        pacView.setTitles(
            viewModel.getDisplayTitle(),
            TrackAccessibilityLabel(viewModel.titleResId, track.trackName ?: "", track.artistName)
        )
        pacView.clearTrackInfo()
    }

    private fun clearTrack() {
        pacView.resetTrackText()
        pacView.setTitles(viewModel.getDisplayTitle(), null)
    }

    /**
     * Each stored listener is registered here and removed in unsubscribeFromState, so the two
     * lists must be kept in step. Passing the fields means the instances removed are the same
     * objects that were added.
     */
    private fun subscribeToState() {
        viewModel.metadataChanges.addListener(trackListener)
        viewModel.playbackStateChanges.addListener(playbackListener)
        viewModel.positionChanges.addListener(progressListener)
        viewModel.playbackErrors.addListener(errorListener)
        viewModel.trackChanges.addListener(trackInfoListener)
    }

    /**
     * Example: a non-empty view model with autoplay off gives PLAY. If the view model is empty or
     * autoplay is on, a disabled feature gives STOP and an enabled one gives PAUSE.
     */
    private fun computePlaybackAction(): PacAction {
        return when (viewModel.isEmpty() || viewModel.isAutoplayEnabled()) {
            true -> {
                when (viewModel.isFeatureDisabled()) {
                    true -> PacAction.STOP
                    false -> PacAction.PAUSE
                }
            }
            false -> PacAction.PLAY
        }
    }

    private fun unsubscribeFromState() {
        viewModel.metadataChanges.removeListener(trackListener)
        viewModel.playbackStateChanges.removeListener(playbackListener)
        viewModel.positionChanges.removeListener(progressListener)
        viewModel.playbackErrors.removeListener(errorListener)
        viewModel.trackChanges.removeListener(trackInfoListener)
    }

    /**
     * Both values are percentages read fresh from the view model, and setProgress takes the
     * position first.
     */
    private fun updateProgress() {
        val currentProgress = viewModel.getPositionPercent()
        val duration = viewModel.getProgressPercent()
        pacView.setProgress(currentProgress, duration)
    }

    /**
     * For live content, START is sent when there is a next item. Otherwise START is sent only at
     * queue index 0, so index 3, for example, counts as RESUME.
     */
    private fun sendPlayClick() {
        val click = if (viewModel.isLive()) {
            if (viewModel.hasNext()) Click.PAC_PLAY_START else Click.PAC_PLAY_RESUME
        } else {
            if (viewModel.playQueueIndex() == 0) Click.PAC_PLAY_START else Click.PAC_PLAY_RESUME
        }
        viewModel.sendClick(click)
    }

    private fun updatePlaybackControls() {
        when (computePlaybackAction()) {
            PacAction.PLAY -> showPlayingState()
            PacAction.PAUSE -> showPausedState()
            PacAction.STOP -> showStoppedState()
        }
        // An empty view model shows the loading state whatever action was drawn above.
        when (viewModel.isEmpty()) {
            true -> pacView.startLoading()
            false -> pacView.stopLoading()
        }
    }

    private fun updateTrackInfo() {
        val currentTrack = viewModel.getCurrentTrack()
        // A null current track clears the text and drops the accessibility label; otherwise both
        // are filled from the track.
        when (currentTrack) {
            null -> clearTrack()
            else -> updateTrack(currentTrack)
        }
    }

    private fun showPacIfHasContent() {
        Logger.log("8708", "PacViewController.showPacIfHasContent()")
        // Visibility depends on isPlaying alone. When the player is shown, the stored expanded
        // flag chooses the expanded or collapsed layout, so a redraw keeps the user's choice.
        when (viewModel.isPlaying()) {
            true -> {
                Logger.log("8708", "showPacIfHasContent show, isExpanded is ${viewModel.isPlayerExpanded()}")
                pacView.showPlayer()
                pacView.dismissPlayer()
                if (viewModel.isPlayerExpanded()) {
                    pacView.expandPlayer()
                } else {
                    pacView.collapsePlayer()
                }
            }
            else -> {
                Logger.log("8708", "showPacIfHasContent hide")
                pacView.hidePlayer()
            }
        }
    }

    /**
     * collapse and expand both store the flag before changing the view, so later redraws in
     * showPacIfHasContent restore the same layout.
     */
    fun collapse() {
        viewModel.setPlayerExpanded(false)
        pacView.collapsePlayer()
    }

    fun expand() {
        viewModel.setPlayerExpanded(true)
        pacView.expandPlayer()
    }

    /**
     * This undoes the init subscriptions. The listener fields stay set but are no longer attached
     * to any stream.
     */
    fun release() {
        viewModel.unsubscribe()
        pacView.resetTrackText()
        unsubscribeFromState()
    }

    /**
     * Hidden is derived from isPlaying, the same test showPacIfHasContent uses to hide the player.
     */
    fun isHidden(): Boolean {
        return !viewModel.isPlaying()
    }

    fun isExpanded(): Boolean {
        return viewModel.isPlayerExpanded()
    }

    /**
     * The action the media button performs on its next click.
     */
    enum class PacAction {
        PLAY,
        PAUSE,
        STOP
    }
}

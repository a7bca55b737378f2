package com.quarator.sounds.ui.viewcontroller

import com.quarator.sounds.ui.view.pac.PacView
import ag.TrackInfo
import android.content.res.Resources
import androidx.lifecycle.LifecycleObserver
import com.quarator.sounds.R
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.rms.tracks.Track
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.Drag
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.playback.PlaybackError
import com.quarator.sounds.util.Logger
import com.quarator.sounds.ui.viewmodel.PacViewModel

/**
 * Controller for the PAC view. User input on the view is forwarded to the view model, and the
 * view is updated from listeners subscribed to the view model's event streams.
 */
class PacViewController(
    private val pacView: PacView,
    private val viewModel: PacViewModel,
    private val resources: Resources
) : LifecycleObserver {

    /**
     * Listeners are kept as fields so unsubscribeFromState passes the same instances that
     * subscribeToState registered. A fresh lambda would not match.
     */
    private val trackListener: (Unit) -> Unit = {
        updateTrackInfo()
        updateProgress()
    }
    /**
     * A state change can also change the track, the progress and whether there is content, so all
     * of them are refreshed.
     */
    private val playbackListener: (Unit) -> Unit = {
        updatePlaybackControls()
        updateTrackInfo()
        updateProgress()
        showPacIfHasContent()
    }
    private val progressListener: (Unit) -> Unit = { updateProgress() }
    /**
     * Playback is reset before the message is shown. Unlike the global view, both error kinds show
     * a message here.
     */
    private val errorListener: (PlaybackError) -> Unit = { error ->
        pacView.resetPlayback()
        when (error) {
            is PlaybackError.Generic -> pacView.showErrorMessage(
                resources.getString(R.string.problem_playing)
            )
            is PlaybackError.GeoBlocked -> pacView.showErrorMessage(
                resources.getString(R.string.problem_playing_geolocation_blocked)
            )
        }
    }
    private val trackInfoListener: (Unit) -> Unit = { updateTrackInfo() }

    init {
        // Initialise before subscribing and before the first reads. The calls that follow draw the
        // current state without waiting for an event.
        viewModel.initialize()
        subscribeToState()
        updateTrackInfo()
        updateProgress()
        updatePlaybackControls()
        showPacIfHasContent()
        pacView.setOnExpandClick {
            Logger.log("8708", "PacViewController click listener fired")
            viewModel.logClick(Click.FSP_EXPAND)
            expand()
        }
        pacView.setOnExpandListener { fromSwipe ->
            Logger.log("8708", "PacViewController expand listener fired")
            // A drag is logged only for a swipe that actually changes state. Re-expanding an
            // already expanded panel is not counted.
            if (fromSwipe && !viewModel.isExpanded()) {
                viewModel.logDrag(Drag.FSP_EXPAND)
            }
            viewModel.setExpanded(true)
            pacView.setExpandedState()
            viewModel.logPage(Page(PageType.PLAYER))
        }
        pacView.setOnCollapseListener { fromSwipe ->
            Logger.log("8708", "PacViewController collapse listener fired")
            // A drag is logged only when collapsing from an expanded state.
            if (fromSwipe && viewModel.isExpanded()) {
                viewModel.logDrag(Drag.FSP_COLLAPSE)
            }
            viewModel.setExpanded(false)
            pacView.setCollapsedState()
            viewModel.onCollapsed()
        }
        pacView.setOnPlayPauseClick {
            // Taps do nothing while there is no current metadata.
            viewModel.currentMetadata()?.let { metadata: PlayableMetadata ->
                when (computePlaybackAction()) {
                    PacAction.PLAY -> {
                        viewModel.play()

                        // This is read after play(), so the announcement reflects the state once
                        // playback has been asked to start.
                        if (viewModel.isResumable()) {
                            pacView.announceResume(metadata.primaryTitle)
                        } else {
                            pacView.announcePlay(metadata.primaryTitle)
                        }
                        sendPlayClick()
                    }
                    PacAction.PAUSE -> {
                        viewModel.pause()
                        pacView.announcePaused(metadata.primaryTitle)
                        pacView.updatePlayPauseIcon()
                        viewModel.logPlayPauseClick(Click.PAC_PLAY_PAUSE)
                    }
                    PacAction.STOP -> {
                        viewModel.stop()
                        pacView.announceStop(metadata.primaryTitle)
                        pacView.updatePlayPauseIcon()
                        viewModel.logPlayPauseClick(Click.PAC_PLAY_STOP)
                    }
                }
            }
        }
    }

    private fun showPausedState() {
        pacView.showPaused()
    }

    private fun showPlayingState() {
        val currentMetadata = viewModel.currentMetadata()
        // With no metadata the title is cleared to an empty string.
        pacView.setTitle(currentMetadata?.primaryTitle ?: "")
        pacView.updatePlayPauseIcon()
    }

    private fun showStoppedState() {
        pacView.showStopped()
    }

    private fun updateTrack(track: Track) {
        pacView.setMetadata(track.artistName, track.trackName)
        pacView.showTrackInfo(
            viewModel.trackImageUrl(),
            TrackInfo(viewModel.currentTrackId(), track.trackName ?: "", track.artistName)
        )
        pacView.finishTrackUpdate()
    }

    private fun clearTrack() {
        pacView.updatePlayPauseIcon()
        pacView.showTrackInfo(viewModel.trackImageUrl(), null)
    }

    private fun subscribeToState() {
        viewModel.trackEvents().subscribe(trackListener)
        viewModel.stateEvents().subscribe(playbackListener)
        viewModel.progressEvents().subscribe(progressListener)
        viewModel.errorEvents().subscribe(errorListener)
        viewModel.trackInfoEvents().subscribe(trackInfoListener)
    }

    /**
     * Playing or buffering gives STOP for resumable content and PAUSE otherwise. When neither is
     * true the result is PLAY.
     */
    private fun computePlaybackAction(): PacAction {
        return when (viewModel.isPlaying() || viewModel.isBuffering()) {
            true -> {
                when (viewModel.isResumable()) {
                    true -> PacAction.STOP
                    false -> PacAction.PAUSE
                }
            }
            false -> PacAction.PLAY
        }
    }

    private fun unsubscribeFromState() {
        viewModel.trackEvents().unsubscribe(trackListener)
        viewModel.stateEvents().unsubscribe(playbackListener)
        viewModel.progressEvents().unsubscribe(progressListener)
        viewModel.errorEvents().unsubscribe(errorListener)
        viewModel.trackInfoEvents().unsubscribe(trackInfoListener)
    }

    private fun updateProgress() {
        val currentProgress = viewModel.currentProgress()
        val duration = viewModel.duration()
        pacView.setProgress(currentProgress, duration)
    }

    private fun sendPlayClick() {
        // Once started, a live start counts as a start. Before starting, position 0 gives
        // PAC_PLAY_START and any other position, for example 1, gives PAC_PLAY_RESUME.
        val click = if (viewModel.hasStarted()) {
            if (viewModel.isLiveStart()) Click.PAC_PLAY_START else Click.PAC_PLAY_RESUME
        } else {
            if (viewModel.playbackPosition() == 0) Click.PAC_PLAY_START else Click.PAC_PLAY_RESUME
        }
        viewModel.logPlayPauseClick(click)
    }

    private fun updatePlaybackControls() {
        // This branches on the action the button would perform next, so PLAY means playback is
        // idle.
        when (computePlaybackAction()) {
            PacAction.PLAY -> showPlayingState()
            PacAction.PAUSE -> showPausedState()
            PacAction.STOP -> showStoppedState()
        }
        // The indicator follows isPlaying alone, so buffering resets playback instead of showing
        // the indicator.
        when (viewModel.isPlaying()) {
            true -> pacView.showPlayingIndicator()
            false -> pacView.resetPlayback()
        }
    }

    private fun updateTrackInfo() {
        val currentTrack = viewModel.currentTrack()
        when (currentTrack) {
            null -> clearTrack()
            else -> updateTrack(currentTrack)
        }
    }

    private fun showPacIfHasContent() {
        Logger.log("8708", "PacViewController.showPacIfHasContent()")
        when (viewModel.hasContent()) {
            true -> {
                Logger.log("8708", "showPacIfHasContent show, isExpanded is ${viewModel.isExpanded()}")
                pacView.show()
                // Layout is set up before the stored expanded flag is reapplied to the view.
                pacView.setupLayout()
                if (viewModel.isExpanded()) {
                    pacView.expand()
                } else {
                    pacView.collapse()
                }
            }
            else -> {
                Logger.log("8708", "showPacIfHasContent hide")
                pacView.hide()
            }
        }
    }

    fun collapse() {
        viewModel.setExpanded(false)
        pacView.collapse()
    }

    fun expand() {
        viewModel.setExpanded(true)
        pacView.expand()
    }

    fun release() {
        viewModel.release()
        pacView.updatePlayPauseIcon()
        unsubscribeFromState()
    }

    fun isHidden(): Boolean {
        // This matches showPacIfHasContent: the view is hidden exactly when there is no content.
        return !viewModel.hasContent()
    }

    fun isExpanded(): Boolean {
        return viewModel.isExpanded()
    }

    enum class PacAction {
        PLAY,
        PAUSE,
        STOP
    }
}

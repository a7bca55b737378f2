package com.quarator.sounds.ui.viewcontroller.player

import app.messages.ShowSleepTimerOptionsMessage
import com.quarator.sounds.playback.PlaybackError
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.Drag
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.ui.view.player.PlayerControlsView
import com.quarator.sounds.ui.view.player.PlayerLiveFooterView
import com.quarator.sounds.ui.viewmodel.PlayerViewModel
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Success

class PlayerLiveControlsViewController(
    private val viewModel: PlayerViewModel,
    private val playerControlsView: PlayerControlsView,
    private val playerFooterView: PlayerLiveFooterView,
    private val messageMarshal: MessageMarshal
) : PlayerLifecycle {

    init {
        playerFooterView.setSleepTimerClickListener {
            openSleepTimerSettings()
        }
        playerFooterView.setCastButtonState(
            viewModel.isCasting,
            viewModel.isCastConnected()
        )

        playerFooterView.setCastSessionState(
            viewModel.castSessionState
        )

        playerControlsView.setSeekForwardListener {
            seekForward()
        }

        playerControlsView.setSeekBackwardListener {
            seekBackward()
        }

        playerControlsView.setJumpToLiveListener {
            jumpToLive()
        }

        playerControlsView.setResumeLiveListener {
            resumeLive()
        }

        playerControlsView.setSeekToPercentListener { percent ->
            seekToPercent(percent)
        }

        // A null position is ignored entirely, so nothing is seeked and nothing is tracked.
        playerControlsView.setSeekBarInteractionListener { position, type ->
            if (position != null) {
                seekTo(position)
                onSeekBarInteraction(type)
            }
        }

        // The footer starts in line with whether a sleep timer is already running. After that, the
        // timer signals keep it updated.
        if (viewModel.isSleepTimerRunning) {
            showLiveFooter()
        } else {
            hideLiveFooter()
        }

        updateAllControls()
        updateTrackNowPlaying()
    }

    private fun seekTo(position: Int) {
        viewModel.seekToPercent(position)
    }

    /**
     * Type 1 is recorded as a click; any other value, including unexpected ones, is recorded as a
     * drag.
     */
    private fun onSeekBarInteraction(type: Int) {
        when (type) {
            1 -> viewModel.trackClick(Click.PLAY_SEEK_BAR)
            else -> viewModel.trackDrag(Drag.PLAY_SEEK_BAR)
        }
    }

    private fun recordPlayClick() {
        // A live stream is checked first, so it is always recorded as a live-edge play, even at
        // position 0.
        when {
            viewModel.isLiveStream -> viewModel.trackClick(Click.PLAY_LIVE_EDGE)
            viewModel.playbackPosition == 0 -> viewModel.trackClick(Click.PLAY_START)
            else -> viewModel.trackClick(Click.PLAY_RESUME)
        }
    }

    /**
     * The progressPercentage argument and the view model's playback progress are passed to the
     * view as separate values. The controls always end in the paused state.
     */
    private fun showSeekPosition(position: Int, progressPercentage: Int) {
        val positionCopy = viewModel.formatTime(position)
        val progressPercentageCopy = viewModel.playbackProgressPercent

        playerControlsView.setSeekPosition(
            positionCopy,
            progressPercentage,
            progressPercentageCopy
        )

        playerControlsView.setPaused()
        playerControlsView.showPausedControls()
    }

    private fun showPlayControls() {
        showPlayState()
    }

    private fun showPauseState() {
        playerControlsView.clearPlayPauseState()

        val canSkipNext = viewModel.hasNextItem
        if (canSkipNext) {
            playerControlsView.showLiveControls()
        } else if (!canSkipNext) {
            playerControlsView.hideLiveControls()
        }

        playerControlsView.setPlayPauseListener {
            pausePlayback()
        }
    }

    private fun showPlayState() {
        val metadata: PlayableMetadata? = viewModel.playableMetadata

        playerControlsView.setTitle(metadata?.primaryTitle)
        playerControlsView.setPlayPauseListener {
            resumePlayback()
        }
    }

    private fun hideLiveFooter() {
        with(playerFooterView) {
            setSleepTimerClockOff()
            hideSleepTimerLabel()
        }
    }

    private fun showLiveFooter() {
        with(playerFooterView) {
            setSleepTimerClockOn()
            setSleepTimerProgress(
                viewModel.formattedSleepTimerRemaining,
                viewModel.remainingSleepTimerSeconds
            )
            showSleepTimerLabel()
        }
    }

    private fun showStopState() {
        playerControlsView.clearStopState()

        val canSkipNext = viewModel.hasNextItem
        if (canSkipNext) {
            playerControlsView.showLiveControls()
        } else if (!canSkipNext) {
            playerControlsView.hideLiveControls()
        }

        playerControlsView.setPlayPauseListener {
            stopPlayback()
        }
    }

    /**
     * While seeking is enabled on the view, this returns without touching play or pause state.
     * Progress ticks therefore leave the controls as they are.
     */
    private fun updateControlsVisibility() {

        if (playerControlsView.isSeekEnabled()) {
            return
        }

        if (viewModel.isPlaying) {
            playerControlsView.setPlaying()
            playerControlsView.showPlayingControls()
        } else {
            playerControlsView.setPaused()
            playerControlsView.showPausedControls()
        }
    }

    /**
     * Visibility runs last so that its setPlaying or setPaused call is the one left in effect.
     */
    private fun updateAllControls() {
        updatePlayerState()
        updateSeekBar()
        updateButtonStates()
        updateControlsVisibility()
    }

    private fun updateButtonStates() {
        when {
            viewModel.canSeekForward() && !viewModel.isPlaying -> {
                playerControlsView.enableSeekForward()
                playerControlsView.enableSeekBackward()
            }
            else -> {
                playerControlsView.disableSeekForward()
                playerControlsView.disableSeekBackward()
            }
        }

        when {
            viewModel.canSeekForward() -> {
                playerControlsView.showSeekForward()
                playerControlsView.hideSeekForward()
            }
            else -> {
                playerControlsView.showSeekBackward()
                playerControlsView.hideSeekBackward()
            }
        }

        when {
            viewModel.canSeekForward() -> {
                playerControlsView.enableSeekButtons()
            }
            else -> {
                playerControlsView.disableSeekButtons()
            }
        }
    }

    private fun updateFooterTime() {
        playerFooterView.setSleepTimerProgress(
            viewModel.formattedSleepTimerRemaining,
            viewModel.remainingSleepTimerSeconds
        )
    }

    /**
     * Now-playing is hidden first, so a missing track leaves it hidden rather than showing the
     * previous one.
     */
    private fun updateTrackNowPlaying() {
        playerFooterView.hideNowPlaying()
        val track = viewModel.nowPlayingTrack ?: return

        // The same size is passed for both dimensions.
        viewModel.loadTrackNowPlayingImage(
            playerControlsView.getImageSize(),
            playerControlsView.getImageSize()
        ) { imageResult ->
            when (imageResult) {
                is Success -> playerFooterView.setNowPlayingImage(imageResult.value.bitmap)
                is Failure -> playerFooterView.showFallbackArtwork()
            }
            // This runs after either result, so track text is shown even when the image falls
            // back.
            playerFooterView.showNowPlaying(track.artistName, track.trackName)
        }
    }

    /**
     * The branches are checked in order, so canSkipPrevious wins over the skip-next and seek-back
     * checks.
     */
    private fun updatePlayerState() {
        when {
            viewModel.hasPreviousItem -> {
                showPlayControls()
            }
            viewModel.hasNextItem || viewModel.canSeekBack() -> {
                if (viewModel.isLivePaused) {
                    showStopState()
                } else {
                    showPauseState()
                }
            }
            else -> {
                showPlayState()
            }
        }

        // This runs after the branch above and decides the final live-controls visibility,
        // overriding whatever the chosen state set.
        if (viewModel.hasNextItem) {
            playerControlsView.showLiveControls()
        } else {
            playerControlsView.hideLiveControls()
        }
    }

    /**
     * This uses the same early return as updateControlsVisibility, so the seek bar is not reset
     * while seeking is enabled.
     */
    private fun updateSeekBar() {
        if (playerControlsView.isSeekEnabled()) {
            return
        }

        // When paused, the buffer track shows playback progress. While playing, it is cleared to
        // 0.
        val shouldClearBufferProgress = !viewModel.isPlaying
        val bufferProgress = if (shouldClearBufferProgress) {
            viewModel.playbackProgressPercent
        } else {
            0
        }

        val initialPosition = viewModel.formattedPosition
        val initialPositionPercent = viewModel.positionPercent
        val isPlaying = viewModel.isPlaying

        playerControlsView.setSeekBarState(
            initialPosition,
            initialPositionPercent,
            bufferProgress,
            isPlaying
        )
    }

    private fun pausePlayback() {
        val metadata = viewModel.playableMetadata ?: return
        playerControlsView.showPausedTitle(metadata.primaryTitle)
        viewModel.trackClick(Click.PLAY_PAUSE)
        viewModel.resumePlayback()
    }

    private fun resumePlayback() {
        val metadata = viewModel.playableMetadata ?: return

        if (viewModel.isLivePaused) {
            playerControlsView.showLiveTitle(metadata.primaryTitle)
        } else {
            playerControlsView.showPlayingTitle(metadata.primaryTitle)
        }
        recordPlayClick()
        viewModel.stopPlayback()
    }

    private fun seekToPercent(percent: Int) {
        val duration = viewModel.playbackDuration
        // Worked example: a duration of 3600 and a percent of 25 give 3600 * 25 = 90000, then
        // 900.0, which is truncated to 900 and added to the buffer position.
        val currentPosition = (duration * percent).toFloat() / 100
        val totalPosition = viewModel.getBufferPosition() + (currentPosition.toInt())
        showSeekPosition(totalPosition, percent)
    }

    private fun seekToPosition(position: Int) {
        // Position as a percentage of the stream duration, relative to the buffer position.
        val entireStreamDuration = viewModel.playbackDuration
        // Skipping a zero duration avoids a division by zero. No seek position is shown in that
        // case.
        if (entireStreamDuration > 0) {
            // Integer division truncates. For example, position 1500, buffer position 1200 and
            // duration 600 give (300 * 100) / 600 = 50.
            val relativePositionPercent = ((position - viewModel.getBufferPosition()) * 100) / entireStreamDuration
            showSeekPosition(position, relativePositionPercent)
        }
    }

    private fun openSleepTimerSettings() {
        messageMarshal.handleMessage(ShowSleepTimerOptionsMessage)
        viewModel.trackClick(Click.SLEEP_TIMER_SETTINGS)
    }

    private fun stopPlayback() {
        val metadata = viewModel.playableMetadata ?: return
        playerControlsView.showStoppedTitle(metadata.primaryTitle)
        viewModel.trackClick(Click.PLAY_STOP)
        viewModel.resumePlayback()
    }

    fun resumeLive() {
        viewModel.pausePlayback()
    }

    fun seekForward() {
        // The click is tracked before seeking, so it is recorded even if the duration is zero and
        // no position is shown.
        viewModel.trackClick(Click.PLAY_SEEK_FORWARDS)
        seekToPosition(viewModel.seekForwardBy(20))
    }

    fun jumpToLive() {
        viewModel.rewindPlayback()
    }

    /**
     * Call only after construction, and pair it with stopListening, or the view model's signals
     * keep a reference to this controller.
     */
    override fun startListening() {
        viewModel.playerStateChangeSignal.addListener(playerStateListener)
        viewModel.playbackProgressSignal.addListener(progressListener)
        viewModel.playbackErrorSignal.addListener(errorListener)
        viewModel.seekCompleteSignal.addListener(seekCompleteListener)
        viewModel.sleepTimerTickSignal.addListener(sleepTimerTickListener)
        viewModel.sleepTimerFinishedSignal.addListener(sleepTimerStoppedListener)
        viewModel.sleepTimerSetSignal.addListener(sleepTimerStartedListener)
        viewModel.liveTrackNowPlayingSignal.addListener(liveTrackNowPlayingListener)
        viewModel.castStateChangedSignal.addListener(castStateChangedListener)
        viewModel.availableDevicesChangedSignal.addListener(availableDevicesChangedListener)
    }

    override fun stopListening() {
        viewModel.playerStateChangeSignal.removeListener(playerStateListener)
        viewModel.playbackProgressSignal.removeListener(progressListener)
        viewModel.playbackErrorSignal.removeListener(errorListener)
        viewModel.seekCompleteSignal.removeListener(seekCompleteListener)
        viewModel.sleepTimerTickSignal.removeListener(sleepTimerTickListener)
        viewModel.sleepTimerFinishedSignal.removeListener(sleepTimerStoppedListener)
        viewModel.sleepTimerSetSignal.removeListener(sleepTimerStartedListener)
        viewModel.liveTrackNowPlayingSignal.removeListener(liveTrackNowPlayingListener)
        viewModel.castStateChangedSignal.removeListener(castStateChangedListener)
        viewModel.availableDevicesChangedSignal.removeListener(availableDevicesChangedListener)
    }

    fun seekBackward() {
        viewModel.trackClick(Click.PLAY_SEEK_BACKWARDS)
        seekToPosition(viewModel.seekBackBy(20))
    }

    /**
     * Each listener is held in a property so that stopListening passes the same instance that
     * startListening added; a new lambda would be a different object. These properties are
     * initialised after the init block, so init must not use them.
     */
    private val playerStateListener = { _: Unit ->
        updatePlayerState()
    }
    /**
     * Every progress update refreshes all controls, not only the seek bar.
     */
    private val progressListener = { _: Unit ->
        updateAllControls()
    }
    private val errorListener = { _: PlaybackError ->
        showPlayControls()
    }
    private val seekCompleteListener = { _: Unit ->
        playerControlsView.onSeekComplete()
    }
    private val sleepTimerTickListener = { _: Unit ->
        updateFooterTime()
    }
    private val sleepTimerStartedListener = { _: Unit ->
        showLiveFooter()
    }
    private val sleepTimerStoppedListener = { _: Unit ->
        hideLiveFooter()
    }
    private val liveTrackNowPlayingListener = { _: Unit ->
        updateTrackNowPlaying()
    }
    private val castStateChangedListener = { _: Unit ->
        playerFooterView.setCastSessionState(viewModel.castSessionState)
    }
    private val availableDevicesChangedListener = { _: Unit ->
        playerFooterView.setCastButtonState(
            viewModel.isCasting,
            viewModel.isCastConnected()
        )
    }
}

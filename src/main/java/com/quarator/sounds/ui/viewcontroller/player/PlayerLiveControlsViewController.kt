/*
 * Binds a live-stream player's control strip and cast footer to a FullPlayerViewModel. The
 * constructor registers callbacks on both views and draws the initial state, and each callback
 * turns into view-model calls plus click or drag logging. After construction, startListening
 * subscribes ten view-model change events to private lambda fields that redraw parts of the views,
 * and stopListening removes the same ten, so the two should be called in pairs. No screen state is
 * cached here: every redraw reads the view-model again, and showPlayState, showPauseState and
 * showStopState each replace the single player-button listener so the next press does what the
 * current state needs.
 */
package com.quarator.sounds.ui.viewcontroller.player

import app.messages.ShowSleepTimerOptionsMessage
import app.container4.FullPlayerViewModel
import app.playback.model.PlaybackError
import app.playback.model.ToggleState
import app.player.controls.CastControls
import app.player.controls.LivePlayerControls
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.Drag
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import result.LegacyResult

/**
 * The view-model is the only source of data; the two views only receive calls and report user
 * input back through the callbacks set in init.
 */
class PlayerLiveControlsViewController(
    private val viewModel: FullPlayerViewModel,
    private val playerControlsView: LivePlayerControls,
    private val playerFooterView: CastControls,
    private val messageMarshal: MessageMarshal
) : PlayerLifecycle {

    /**
     * Callbacks are set before the first render, and the render calls at the end need the cast
     * availability and session values pushed just above.
     */
    init {
        // The footer's cast-more callback opens sleep timer options rather than anything
        // cast-related.
        playerFooterView.setCastMoreListener {
            openSleepTimerSettings()
        }
        playerFooterView.updateCastAvailability(
            viewModel.isCastActive,
            viewModel.isCastAvailable
        )

        playerFooterView.updateCastSession(
            viewModel.castSessionState,
            viewModel.castDeviceName
        )

        // Going by the code, the play-click callback performs a 20 second forward skip.
        playerControlsView.setPlayClickListener {
            seekForward()
        }

        // The player-share callback performs a 20 second backward skip.
        playerControlsView.setPlayerShareListener {
            seekBackward()
        }

        playerControlsView.setLiveShareListener {
            jumpToLive()
        }

        playerControlsView.setLiveMoreInfoListener {
            resumeLive()
        }

        // Dragging only previews the target position; the view-model seeks only when the drag
        // ends.
        playerControlsView.setSeekDragListener { percent ->
            seekToPercent(percent)
        }

        playerControlsView.setSeekEndListener { position, type ->
            if (position != null) {
                seekTo(position)
                onSeekBarInteraction(type)
            }
        }

        // The footer starts in sleep-timer mode only if a timer is already running; after that the
        // sleep timer listeners switch it.
        if (viewModel.isSleepTimerActive) {
            showLiveFooter()
        } else {
            hideLiveFooter()
        }

        updateAllControls()
        updateTrackNowPlaying()
    }

    private fun seekTo(position: Int) {
        viewModel.seekToPercentage(position)
    }

    private fun onSeekBarInteraction(type: Int) {
        when (type) {
            // Type 1 is logged as a click on the seek bar; any other value, including 0, is logged
            // as a drag.
            1 -> viewModel.logClick(Click.PLAY_SEEK_BAR)
            else -> viewModel.logDrag(Drag.PLAY_SEEK_BAR)
        }
    }

    private fun recordPlayClick() {
        when {
            viewModel.isLiveMetadata -> viewModel.logClick(Click.PLAY_LIVE_EDGE)
            // The live check comes first, so live content at buffered position 0 still logs
            // PLAY_LIVE_EDGE rather than PLAY_START.
            viewModel.bufferedPosition == 0 -> viewModel.logClick(Click.PLAY_START)
            else -> viewModel.logClick(Click.PLAY_RESUME)
        }
    }

    private fun showSeekPosition(position: Int, progressPercentage: Int) {
        val positionCopy = viewModel.formatPosition(position)
        // The caller's percentage drives the preview position, while the view-model's own
        // progressPercent is passed alongside as the buffer value.
        val progressPercentageCopy = viewModel.progressPercent

        playerControlsView.updateLiveProgress(
            positionCopy,
            progressPercentage,
            progressPercentageCopy
        )

        playerControlsView.showLiveSeekBar()
        playerControlsView.showLiveLoading()
    }

    private fun showPlayControls() {
        showPlayState()
    }

    private fun showPauseState() {
        playerControlsView.showLiveTitle()

        val canSkipNext = viewModel.isPlaybackActive
        if (canSkipNext) {
            playerControlsView.showPlayerTitle()
        } else if (!canSkipNext) {
            playerControlsView.resetPlayerState()
        }

        // Replaces the player-button listener so the next press pauses.
        playerControlsView.setPlayerListener {
            pausePlayback()
        }
    }

    private fun showPlayState() {
        // A null metadata still sets the title, to null, and the play listener then returns early
        // on press.
        val metadata: PlayableMetadata? = viewModel.currentMetadata

        playerControlsView.setPlayerTitle(metadata?.primaryTitle)
        playerControlsView.setPlayerListener {
            resumePlayback()
        }
    }

    private fun hideLiveFooter() {
        with(playerFooterView) {
            showCastConnecting()
            showCastError()
        }
    }

    private fun showLiveFooter() {
        with(playerFooterView) {
            hideCastSpeedMenu()
            showCastCountdown(
                viewModel.sleepTimerRemainingText,
                viewModel.sleepTimerRemaining
            )
            showCastIdle()
        }
    }

    private fun showStopState() {
        playerControlsView.showPlayerShare()

        val canSkipNext = viewModel.isPlaybackActive
        if (canSkipNext) {
            playerControlsView.showPlayerTitle()
        } else if (!canSkipNext) {
            playerControlsView.resetPlayerState()
        }

        playerControlsView.setPlayerListener {
            stopPlayback()
        }
    }

    private fun updateControlsVisibility() {

        // Returns early while the controls view reports isPlaying, so a drag preview is not
        // overwritten by a progress tick.
        if (playerControlsView.isPlaying()) {
            return
        }

        if (viewModel.isLoading) {
            playerControlsView.showPlayerControls()
            playerControlsView.showPlayerMoreInfo()
        } else {
            playerControlsView.showLiveSeekBar()
            playerControlsView.showLiveLoading()
        }
    }

    private fun updateAllControls() {
        // The player state goes first because it sets the button listener and title, which the
        // later seek bar and button updates do not touch.
        updatePlayerState()
        updateSeekBar()
        updateButtonStates()
        updateControlsVisibility()
    }

    private fun updateButtonStates() {
        // The view's members are named for other uses; by what they do: showPlayerLoading and
        // showPlayerError enable and disable the 20 second forward button, hidePlayerError and
        // togglePlayback the 20 second back button, hideLiveControls and showLiveSeekBar show and
        // remove the jump to live button, hideLiveSeekBar and showLiveError the back to start
        // button, hidePlayerLoading and hidePlayerMoreInfo enable and disable the seek bar.
        when {
            // Only this first check also requires that nothing is loading; the other two depend
            // only on the toggle state.
            viewModel.getPlaybackState() == ToggleState.ENABLED && !viewModel.isLoading -> {
                playerControlsView.showPlayerLoading()
                playerControlsView.hidePlayerError()
            }
            else -> {
                playerControlsView.showPlayerError()
                playerControlsView.togglePlayback()
            }
        }

        when {
            viewModel.getPlaybackState() == ToggleState.ENABLED -> {
                playerControlsView.hideLiveControls()
                playerControlsView.showLiveError()
            }
            else -> {
                playerControlsView.hideLiveSeekBar()
                playerControlsView.showLiveSeekBar()
            }
        }

        when {
            viewModel.getPlaybackState() == ToggleState.ENABLED -> {
                playerControlsView.hidePlayerLoading()
            }
            else -> {
                playerControlsView.hidePlayerMoreInfo()
            }
        }
    }

    private fun updateFooterTime() {
        playerFooterView.showCastCountdown(
            viewModel.sleepTimerRemainingText,
            viewModel.sleepTimerRemaining
        )
    }

    private fun updateTrackNowPlaying() {
        // The menu fades out before the null check, so with no track it stays faded and keeps
        // whatever artwork and text it had.
        playerFooterView.getCastMenuView().fadeOut()
        val track = viewModel.nowPlayingTrack ?: return

        // Both size arguments take the same view value, so the image is requested square.
        viewModel.loadTrackImage(
            playerControlsView.getPlaybackPosition(),
            playerControlsView.getPlaybackPosition()
        ) { imageResult ->
            when (imageResult) {
                is LegacyResult.LegacySuccess -> playerFooterView.getCastMenuView().setArtwork(imageResult.payload.bitmap)
                is LegacyResult.LegacyFailure -> playerFooterView.getCastMenuView().resetArtwork()
            }
            // Artist and title are written inside the callback after either result, so they appear
            // together with the artwork or its reset.
            playerFooterView.getCastMenuView().setTrackInfo(track.artistName, track.trackName)
        }
    }

    private fun updatePlayerState() {
        // An error takes priority over running playback; active or running playback then picks
        // stop or pause by toggle state, and anything else shows play.
        when {
            viewModel.hasPlaybackError() -> {
                showPlayControls()
            }
            viewModel.isPlaybackActive || viewModel.isPlaybackRunning() -> {
                if (viewModel.getPlaybackState() != ToggleState.ENABLED) {
                    showStopState()
                } else {
                    showPauseState()
                }
            }
            else -> {
                showPlayState()
            }
        }

        // This runs after every branch and re-decides the title from isPlaybackActive, which is
        // the only place it is decided for the error and play branches.
        if (viewModel.isPlaybackActive) {
            playerControlsView.showPlayerTitle()
        } else {
            playerControlsView.resetPlayerState()
        }
    }

    private fun updateSeekBar() {
        if (playerControlsView.isPlaying()) {
            return
        }

        // The buffer bar shows progressPercent when not loading and 0 while loading, for example
        // 40 becomes 0 during a load.
        val shouldClearBufferProgress = !viewModel.isLoading
        val bufferProgress = if (shouldClearBufferProgress) {
            viewModel.progressPercent
        } else {
            0
        }

        val initialPosition = viewModel.bufferedTimeText
        val initialPositionPercent = viewModel.bufferedPercent
        // The loading flag is what the view receives as its isPlaying argument.
        val isPlaying = viewModel.isLoading

        playerControlsView.updateLivePlayback(
            initialPosition,
            initialPositionPercent,
            bufferProgress,
            isPlaying
        )
    }

    private fun pausePlayback() {
        // Without metadata the press does nothing: no title change, no log and no pause.
        val metadata = viewModel.currentMetadata ?: return
        playerControlsView.setLiveSecondaryTitle(metadata.primaryTitle)
        viewModel.logClick(Click.PLAY_PAUSE)
        viewModel.pausePlayback()
    }

    private fun resumePlayback() {
        val metadata = viewModel.currentMetadata ?: return

        // The toggle state picks which title slot gets the metadata title; the click is logged
        // before the playback job starts.
        if (viewModel.getPlaybackState() != ToggleState.ENABLED) {
            playerControlsView.setLivePrimaryTitle(metadata.primaryTitle)
        } else {
            playerControlsView.setPrimaryTitle(metadata.primaryTitle)
        }
        recordPlayClick()
        viewModel.startPlaybackJob()
    }

    private fun seekToPercent(percent: Int) {
        val duration = viewModel.duration
        // For example, duration 600 and percent 25 give 15000, then 150.0, and with
        // currentPosition 1000 the preview shows 1150 at 25 percent.
        val currentPosition = (duration * percent).toFloat() / 100
        val totalPosition = viewModel.currentPosition + (currentPosition.toInt())
        showSeekPosition(totalPosition, percent)
    }

    private fun seekToPosition(position: Int) {
        // Position as a percentage of the stream duration, relative to the buffer position.
        val entireStreamDuration = viewModel.duration
        // A zero or negative duration skips the preview entirely, which also avoids dividing by
        // zero.
        if (entireStreamDuration > 0) {
            // Reverses seekToPercent: position 1150, currentPosition 1000 and duration 600 give
            // (150 * 100) / 600 = 25.
            val relativePositionPercent = ((position - viewModel.currentPosition) * 100) / entireStreamDuration
            showSeekPosition(position, relativePositionPercent)
        }
    }

    private fun openSleepTimerSettings() {
        // The options message is dispatched before the click is logged.
        messageMarshal.handleMessage(ShowSleepTimerOptionsMessage)
        viewModel.logClick(Click.SLEEP_TIMER_SETTINGS)
    }

    private fun stopPlayback() {
        val metadata = viewModel.currentMetadata ?: return
        playerControlsView.setSecondaryTitle(metadata.primaryTitle)
        viewModel.logClick(Click.PLAY_STOP)
        viewModel.resetPlayback()
    }

    fun resumeLive() {
        viewModel.stopPlaybackService()
    }

    fun seekForward() {
        viewModel.logClick(Click.PLAY_SEEK_FORWARDS)
        // The value returned by fastForwardBy is only used here to redraw the seek preview; this
        // method itself does not call seekTo.
        seekToPosition(viewModel.fastForwardBy(20))
    }

    fun jumpToLive() {
        viewModel.prepareNextItem()
    }

    override fun startListening() {
        // Each listener is a stored lambda instance, so removeListener in stopListening gets the
        // same object that was added; passing a fresh lambda there would not match.
        viewModel.playbackStateChanged.addListener(playerStateListener)
        viewModel.playbackPositionChanged.addListener(progressListener)
        viewModel.playbackErrorChanged.addListener(errorListener)
        // Each event name is paired with a differently named listener here; the pairing in this
        // method is what takes effect, not the names.
        viewModel.playbackFinishChanged.addListener(seekCompleteListener)
        viewModel.sleepTimerStartChanged.addListener(sleepTimerTickListener)
        viewModel.sleepTimerEndChanged.addListener(sleepTimerStoppedListener)
        viewModel.sleepTimerSetChanged.addListener(sleepTimerStartedListener)
        viewModel.nowPlayingChanged.addListener(liveTrackNowPlayingListener)
        viewModel.castSessionChanged.addListener(castStateChangedListener)
        viewModel.castMediaChanged.addListener(availableDevicesChangedListener)
    }

    override fun stopListening() {
        viewModel.playbackStateChanged.removeListener(playerStateListener)
        viewModel.playbackPositionChanged.removeListener(progressListener)
        viewModel.playbackErrorChanged.removeListener(errorListener)
        viewModel.playbackFinishChanged.removeListener(seekCompleteListener)
        viewModel.sleepTimerStartChanged.removeListener(sleepTimerTickListener)
        viewModel.sleepTimerEndChanged.removeListener(sleepTimerStoppedListener)
        viewModel.sleepTimerSetChanged.removeListener(sleepTimerStartedListener)
        viewModel.nowPlayingChanged.removeListener(liveTrackNowPlayingListener)
        viewModel.castSessionChanged.removeListener(castStateChangedListener)
        viewModel.castMediaChanged.removeListener(availableDevicesChangedListener)
    }

    fun seekBackward() {
        viewModel.logClick(Click.PLAY_SEEK_BACKWARDS)
        // Same as seekForward, but with the position returned by rewindBy(20).
        seekToPosition(viewModel.rewindBy(20))
    }

    /**
     * These fields are initialised after the init block because Kotlin runs property initialisers
     * and init blocks in declaration order, so referencing them from init would see null.
     */
    private val playerStateListener = { _: Unit ->
        updatePlayerState()
    }
    /**
     * Every position change redraws all controls, including the player listener and title.
     */
    private val progressListener = { _: Unit ->
        updateAllControls()
    }
    /**
     * The error value is ignored; any error returns the button to the play state.
     */
    private val errorListener = { _: PlaybackError ->
        showPlayControls()
    }
    private val seekCompleteListener = { _: Unit ->
        playerControlsView.hidePlayerSubtitle()
    }
    /**
     * Each tick event only refreshes the countdown text and value, not the footer mode.
     */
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
    /**
     * Cast session and device-list changes redraw the footer with the same calls init uses.
     */
    private val castStateChangedListener = { _: Unit ->
        playerFooterView.updateCastSession(viewModel.castSessionState, viewModel.castDeviceName)
    }
    private val availableDevicesChangedListener = { _: Unit ->
        playerFooterView.updateCastAvailability(
            viewModel.isCastActive,
            viewModel.isCastAvailable
        )
    }
}

package com.quarator.sounds.ui.viewcontroller.player

import app.messages.ShowSleepTimerOptionsMessage
import app.playqueue.close.ConfirmMessage
import com.quarator.sounds.playback.PlaybackError
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.Drag
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.ui.view.player.EnablementChecker
import com.quarator.sounds.ui.view.player.PlayerFooter
import com.quarator.sounds.ui.viewmodel.PlayerViewModel

class PlayerOnDemandControlsViewController(private val viewModel: PlayerViewModel, private val playerControlsView: EnablementChecker, private val playerFooterView: PlayerFooter, private val messageMarshal: MessageMarshal) : PlayerLifecycle {
    init {
        this.playerFooterView.setSleepTimerClickListener { this.openSleepTimerSettings() }

        this.playerControlsView.setOnSeekForwardsListener { this.seekForwards() }
        this.playerControlsView.setOnSeekBackwardsListener { this.seekBackwards() }
        this.playerControlsView.setOnSkipNextListener { this.viewModel.skipToNext() }
        this.playerControlsView.setOnSkipPreviousListener { this.viewModel.skipToPrevious() }
        this.playerControlsView.setOnSeekToPercentListener { this.seekToPercent(it) }
        // When position is null the whole event is dropped, including the click or drag stat.
        this.playerControlsView.setOnSeekBarInteractionListener { position: Int?, interaction: Int ->
            if (position != null) {
                this.seekTo(position)
                this.handleSeekBarInteraction(interaction)
            }
        }
        // The sleep timer started and stopped signals only arrive after startListening, so the
        // initial visibility comes from the current timer state.
        if (this.viewModel.isSleepTimerRunning) {
            this.showProgressControls()
        } else {
            this.hideProgressControls()
        }
        this.playerFooterView.setPlayQueueClickListener {
            this.messageMarshal.handleMessage(ConfirmMessage)
        }
        this.playerFooterView.setCastButtonState(this.viewModel.isCasting, this.viewModel.isCastConnected())
        this.playerFooterView.setCastSessionState(this.viewModel.castSessionState)
        setUpPlayQueueControlsForNewQueue(this.viewModel.playableMetadata)
        setUpControls()
    }

    /**
     * These listeners are initialised after the init block runs, so init and anything it calls
     * must not use them. Each is kept in a field so that stopListening removes the same lambda
     * instance that startListening added.
     */
    private val playerStateUpdateListener: (Unit) -> Unit = { updatePlayPauseState() }

    private val playerProgressUpdateListener: (Unit) -> Unit = {
        updateSeekBarProgress()
        updatePlayPauseState()
    }

    private val playerErrorListener: (PlaybackError) -> Unit = { showPlayButton() }

    /**
     * Re-enables the seek bar once the view model reports that a seek has finished.
     */
    private val playerSeekCompleteListener: (Unit) -> Unit = { playerControlsView.enableSeekBar() }

    private val sleepTimerTickListener: (Unit) -> Unit = { updateProgressDisplay() }

    private val sleepTimerStartedListener: (Unit) -> Unit = { showProgressControls() }

    private val sleepTimerStoppedListener: (Unit) -> Unit = { hideProgressControls() }

    private val castStateChangedListener: (Unit) -> Unit = { playerFooterView.setCastSessionState(viewModel.castSessionState) }

    private val availableDevicesChangedListener: (Unit) -> Unit = { playerFooterView.setCastButtonState(viewModel.isCasting, viewModel.isCastConnected()) }

    private fun seekTo(position: Int) {
        viewModel.seekToPercent(position)
    }

    private fun handleSeekBarInteraction(interaction: Int) {
        // 1 is a tap on the seek bar, anything else a drag
        if (interaction == 1) {
            viewModel.trackClick(Click.PLAY_SEEK_BAR)
        } else {
            viewModel.trackDrag(Drag.PLAY_SEEK_BAR)
        }
    }

    private fun recordPlayButtonClick() {
        // A position of 0 counts as a start; any other position counts as a resume.
        if (viewModel.playbackPosition == 0) {
            viewModel.trackClick(Click.PLAY_START)
        } else {
            viewModel.trackClick(Click.PLAY_RESUME)
        }
    }

    private fun updateForMetadata(metadata: PlayableMetadata?) {
        updateMetadataState(metadata)
    }

    private fun updateMetadataState(metadata: PlayableMetadata?) {
        // Navigation enablement changes only when metadata is present. The next-item state below
        // is refreshed either way.
        if (metadata != null) {
            val canSeek = viewModel.hasPreviousItem || viewModel.hasNextItem
            playerFooterView.setPlayQueueVisible(canSeek)
        }
        updatePlayingState()
    }

    private fun showPlayButton() {
        showPlay()
    }

    private fun showPause() {
        playerControlsView.hidePlayPauseButtons()

        val canSkipForward = viewModel.hasNextItem
        if (canSkipForward) {
            playerControlsView.enableSkipNext()
        } else if (!canSkipForward) {
            playerControlsView.disableSkipNext()
        }

        // showPlay and showPause each rebind the play/pause click handler, so the button's action
        // follows whichever of them ran last.
        playerControlsView.setOnPlayPauseClickListener(this::onPauseButtonPressed)
    }

    private fun showPlay() {
        playerControlsView.setTitle(viewModel.playableMetadata?.primaryTitle)
        playerControlsView.setOnPlayPauseClickListener(this::onPlayButtonPressed)
    }

    private fun hideProgressControls() {
        playerFooterView.hideSleepTimerLabel()
        playerFooterView.setSleepTimerClockOff()
    }

    private fun showProgressControls() {
        playerFooterView.showSleepTimerLabel()
        playerFooterView.setSleepTimerProgress(viewModel.formattedSleepTimerRemaining, viewModel.remainingSleepTimerSeconds)
        playerFooterView.setSleepTimerClockOn()
    }

    private fun setUpControls() {
        updatePlayPauseState()
        updateSeekBarProgress()
        updateForMetadata(viewModel.playableMetadata)
    }

    private fun updateLiveControls() {
        if (viewModel.canSeekForward()) {
            playerControlsView.hideSeekControls()
            playerControlsView.hideSkipControls()
            playerControlsView.hideLiveIndicator()
        } else {
            playerControlsView.showSeekControls()
            playerControlsView.showSkipControls()
            playerControlsView.showLiveIndicator()
        }
    }

    private fun updateProgressDisplay() {
        playerFooterView.setSleepTimerProgress(viewModel.formattedSleepTimerRemaining, viewModel.remainingSleepTimerSeconds)
    }

    private fun updatePlayPauseState() {
        if (viewModel.hasPreviousItem) {
            showPlayButton()
        } else if (viewModel.hasNextItem || viewModel.canSeekBack()) {
            showPause()
        } else {
            showPlay()
        }

        updateLiveControls()

        // This recomputes the skip-next state after every branch above, because only showPause
        // sets it.
        if (viewModel.hasNextItem) {
            playerControlsView.enableSkipNext()
        } else {
            playerControlsView.disableSkipNext()
        }
    }

    private fun updateSeekBarProgress() {
        // Progress ticks must not move the thumb while the user is dragging it.
        if (!playerControlsView.isSeekBarDragging()) {
            playerControlsView.updateSeekBar(viewModel.playbackPosition, viewModel.playbackDuration)
        }
    }

    private fun updatePlayingState() {
        if (viewModel.hasNextItem) {
            playerControlsView.enableNextItem()
        } else {
            playerControlsView.disableNextItem()
        }
    }

    private fun onPauseButtonPressed() {
        val metadata = viewModel.playableMetadata
        // With no metadata the press is ignored and no stat is tracked.
        if (metadata != null) {
            viewModel.trackClick(Click.PLAY_PAUSE)
            playerControlsView.showPausedState(metadata.primaryTitle)
            viewModel.resumePlayback()
        }
    }

    private fun onPlayButtonPressed() {
        val metadata = viewModel.playableMetadata
        if (metadata != null) {
            recordPlayButtonClick()
            playerControlsView.showPlayingState(metadata.primaryTitle)
            viewModel.stopPlayback()
        }
    }

    private fun seekToPercent(percent: Int) {
        // Float division keeps fractions of a percent. With integer division, 25 / 100 would be 0.
        // For example, a duration of 3600 at 25 percent gives 3600 * 0.25 = 900.
        val newPosition = ((viewModel.playbackDuration * (percent.toFloat() / 100)).toInt())
        playerControlsView.setSeekPosition(newPosition, percent)
    }

    private fun seekToPosition(position: Int) {
        val currentDuration = viewModel.playbackDuration
        // A zero duration would divide by zero below, so the seek bar is left untouched until a
        // duration is known.
        if (currentDuration > 0) {
            // Multiplying before dividing keeps the percent whole. For example, position 900 of
            // duration 3600 gives 90000 / 3600 = 25. Dividing first would give 0.
            val newPercent = position * 100 / currentDuration
            playerControlsView.setSeekPosition(position, newPercent)
        }
    }

    private fun openSleepTimerSettings() {
        viewModel.trackClick(Click.SLEEP_TIMER_SETTINGS)

        messageMarshal.handleMessage(ShowSleepTimerOptionsMessage)
    }

    fun seekForwards() {
        viewModel.trackClick(Click.PLAY_SEEK_FORWARDS)
        // The click is tracked before seeking. The position returned by seekForwardBy then drives
        // the seek bar.
        seekToPosition(viewModel.seekForwardBy(20))
    }

    fun setUpPlayQueueControlsForNewQueue(metadata: PlayableMetadata?) {
        // Null metadata loads nothing. Otherwise the metadata state is refreshed once the queue
        // load calls back.
        if (metadata != null) {
            viewModel.loadIntoPlayQueue(metadata) {
                updateMetadataState(metadata)
            }
        }
    }

    override fun startListening() {
        viewModel.playerStateChangeSignal.addListener(this.playerStateUpdateListener)
        viewModel.playbackProgressSignal.addListener(this.playerProgressUpdateListener)
        viewModel.playbackErrorSignal.addListener(this.playerErrorListener)
        viewModel.seekCompleteSignal.addListener(this.playerSeekCompleteListener)
        viewModel.sleepTimerTickSignal.addListener(this.sleepTimerTickListener)
        // The finished signal hides the progress controls and the set signal shows them.
        // stopListening must remove each of these pairs the same way.
        viewModel.sleepTimerFinishedSignal.addListener(this.sleepTimerStoppedListener)
        viewModel.sleepTimerSetSignal.addListener(this.sleepTimerStartedListener)
        viewModel.castStateChangedSignal.addListener(this.castStateChangedListener)
        viewModel.availableDevicesChangedSignal.addListener(this.availableDevicesChangedListener)
    }

    override fun stopListening() {
        viewModel.playerStateChangeSignal.removeListener(this.playerStateUpdateListener)
        viewModel.playbackProgressSignal.removeListener(this.playerProgressUpdateListener)
        viewModel.playbackErrorSignal.removeListener(this.playerErrorListener)
        viewModel.seekCompleteSignal.removeListener(this.playerSeekCompleteListener)
        viewModel.sleepTimerTickSignal.removeListener(this.sleepTimerTickListener)
        viewModel.sleepTimerFinishedSignal.removeListener(this.sleepTimerStoppedListener)
        viewModel.sleepTimerSetSignal.removeListener(this.sleepTimerStartedListener)
        viewModel.castStateChangedSignal.removeListener(this.castStateChangedListener)
        viewModel.availableDevicesChangedSignal.removeListener(this.availableDevicesChangedListener)
    }

    fun seekBackwards() {
        viewModel.trackClick(Click.PLAY_SEEK_BACKWARDS)
        seekToPosition(viewModel.seekBackBy(20))
    }
}

/*
 * Connects the full player's on-demand controls and cast footer to the player view model and keeps
 * them in step with it. The constructor attaches view listeners that forward taps, drags and seeks
 * to view-model actions or messages, then pushes the current playback, sleep timer, cast and queue
 * state into both views. After that, startListening subscribes stored lambda fields to the view
 * model's change signals and stopListening unsubscribes the same instances. Each handler ignores
 * its payload, reads fresh state from the view model and redraws through a few shared update
 * methods.
 */
package com.quarator.sounds.ui.viewcontroller.player

import app.messages.ShowSleepTimerOptionsMessage
import app.playqueue.close.ConfirmMessage
import app.container4.FullPlayerViewModel
import app.playback.model.PlaybackError
import app.playback.model.ToggleState
import app.player.controls.CastControls
import app.player.controls.OnDemandPlayerControls
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.Drag
import com.quarator.sounds.ui.messagehandler.MessageMarshal

/**
 * Everything is wired in the constructor, but the views only follow later view-model changes
 * between startListening and stopListening.
 */
class PlayerOnDemandControlsViewController(private val viewModel: FullPlayerViewModel, private val playerControlsView: OnDemandPlayerControls, private val playerFooterView: CastControls, private val messageMarshal: MessageMarshal) : PlayerLifecycle {
    /**
     * Read when the footer's disconnect listener fires, so a callback set after construction
     * still takes effect; null makes the tap do nothing.
     */
    private var playbackCallback: (() -> Unit)? = null

    init {
        this.playerFooterView.setCastMoreListener { this.openSleepTimerSettings() }

        this.playerControlsView.setPlayClickListener { this.seekForwards() }
        this.playerControlsView.setPlayerShareListener { this.seekBackwards() }
        this.playerControlsView.setOnDemandShareListener { this.viewModel.bindSkipNext() }
        this.playerControlsView.setOnDemandMoreInfoListener { this.viewModel.bindSkipPrevious() }
        this.playerControlsView.setSeekDragListener { this.seekToPercent(it) }
        // A null position is dropped entirely, so neither a seek nor a click or drag event is
        // recorded.
        this.playerControlsView.setSeekEndListener { position, interaction ->
            if (position != null) {
                this.seekTo(position)
                this.handleSeekBarInteraction(interaction)
            }
        }
        // The sleep timer started and stopped signals only arrive after startListening, so the
        // initial visibility comes from the current timer state.
        if (this.viewModel.isSleepTimerActive) {
            this.showProgressControls()
        } else {
            this.hideProgressControls()
        }
        // The tap is not handled here; ConfirmMessage is handed to the message marshal to act on.
        this.playerFooterView.setCastClickListener {
            this.messageMarshal.handleMessage(ConfirmMessage)
        }
        this.playerFooterView.setCastDisconnectListener { this.playbackCallback?.invoke() }
        // Cast change listeners are not registered yet, so the footer is seeded with the current
        // cast availability and session.
        this.playerFooterView.updateCastAvailability(this.viewModel.isCastActive, this.viewModel.isCastAvailable)
        this.playerFooterView.updateCastSession(this.viewModel.castSessionState, this.viewModel.castDeviceName)
        // With non-null metadata this and setUpControls both run updateMetadataState, so footer
        // visibility and the queue controls are set twice in a row.
        setUpPlayQueueControlsForNewQueue(this.viewModel.currentMetadata)
        setUpControls()
    }

    /**
     * These listeners are initialised after the init block runs, so init and anything it calls
     * must not use them. Each is kept in a field so that stopListening removes the same lambda
     * instance that startListening added.
     */
    private val playerStateUpdateListener: (Unit) -> Unit = { updatePlayPauseState() }

    /**
     * Position ticks also re-run the play/pause update, so the controls follow buffering changes
     * even without a state signal.
     */
    private val playerProgressUpdateListener: (Unit) -> Unit = {
        updateSeekBarProgress()
        updatePlayPauseState()
    }

    /**
     * The error value is unused; any playback error just puts the controls into the play state.
     */
    private val playerErrorListener: (PlaybackError) -> Unit = { showPlayButton() }

    /**
     * Ends the seek on the controls once the view model reports that a seek has finished.
     */
    private val playerSeekCompleteListener: (Unit) -> Unit = { playerControlsView.hidePlayerSubtitle() }

    private val sleepTimerTickListener: (Unit) -> Unit = { updateProgressDisplay() }

    private val sleepTimerStartedListener: (Unit) -> Unit = { showProgressControls() }

    private val sleepTimerStoppedListener: (Unit) -> Unit = { hideProgressControls() }

    /**
     * The Unit payload carries nothing, so the session state and device name are read again from
     * the view model.
     */
    private val castStateChangedListener: (Unit) -> Unit = { playerFooterView.updateCastSession(viewModel.castSessionState, viewModel.castDeviceName) }

    private val availableDevicesChangedListener: (Unit) -> Unit = { playerFooterView.updateCastAvailability(viewModel.isCastActive, viewModel.isCastAvailable) }

    /**
     * The seek-end value is passed on as a percentage, not as a time position.
     */
    private fun seekTo(position: Int) {
        viewModel.seekToPercentage(position)
    }

    private fun handleSeekBarInteraction(interaction: Int) {
        // 1 is a tap on the seek bar, anything else a drag
        if (interaction == 1) {
            viewModel.logClick(Click.PLAY_SEEK_BAR)
        } else {
            viewModel.logDrag(Drag.PLAY_SEEK_BAR)
        }
    }

    private fun recordPlayButtonClick() {
        // A buffered position of exactly zero counts as a fresh start; anything else is logged as
        // a resume.
        if (viewModel.bufferedPosition == 0) {
            viewModel.logClick(Click.PLAY_START)
        } else {
            viewModel.logClick(Click.PLAY_RESUME)
        }
    }

    private fun updateForMetadata(metadata: PlayableMetadata?) {
        updateMetadataState(metadata)
    }

    private fun updateMetadataState(metadata: PlayableMetadata?) {
        if (metadata != null) {
            // The footer is shown if there is either a previous or a next item. With null metadata
            // the visibility stays as it was, but the playing state is still updated.
            val canSeek = viewModel.hasPreviousItem() || viewModel.hasNextItem()
            playerFooterView.setCastVisible(canSeek)
        }
        updatePlayingState()
    }

    private fun showPlayButton() {
        showPlay()
    }

    /**
     * Rebinds the player listener, so the next press of that control runs the pause handler.
     */
    private fun showPause() {
        playerControlsView.showPlayerShare()

        val canSkipForward = viewModel.isBuffering
        if (canSkipForward) {
            playerControlsView.showPlayerTitle()
        } else if (!canSkipForward) {
            playerControlsView.resetPlayerState()
        }

        playerControlsView.setPlayerListener(this::onPauseButtonPressed)
    }

    private fun showPlay() {
        // A missing current item passes a null title to the view.
        playerControlsView.setPlayerTitle(viewModel.currentMetadata?.primaryTitle)
        playerControlsView.setPlayerListener(this::onPlayButtonPressed)
    }

    private fun hideProgressControls() {
        playerFooterView.showCastError()
        playerFooterView.showCastConnecting()
    }

    private fun showProgressControls() {
        playerFooterView.showCastIdle()
        // The countdown gets both the formatted text and the raw remaining value from the view
        // model.
        playerFooterView.showCastCountdown(viewModel.sleepTimerRemainingText, viewModel.sleepTimerRemaining)
        playerFooterView.hideCastSpeedMenu()
    }

    private fun setUpControls() {
        updatePlayPauseState()
        updateSeekBarProgress()
        updateForMetadata(viewModel.currentMetadata)
    }

    private fun updateLiveControls() {
        // By what they do: showPlayerSubtitle and showPlayerLoading remove and enable the 20 second
        // forward button, hidePlayerControls and hidePlayerError the 20 second back button,
        // hidePlayerMoreInfo and hidePlayerLoading disable and enable the seek bar.
        if (viewModel.getPlaybackState() != ToggleState.ENABLED) {
            playerControlsView.showPlayerSubtitle()
            playerControlsView.hidePlayerControls()
            playerControlsView.hidePlayerMoreInfo()
        } else {
            playerControlsView.showPlayerLoading()
            playerControlsView.hidePlayerError()
            playerControlsView.hidePlayerLoading()
        }
    }

    private fun updateProgressDisplay() {
        playerFooterView.showCastCountdown(viewModel.sleepTimerRemainingText, viewModel.sleepTimerRemaining)
    }

    /**
     * isPlaying is checked first and leads to the play state, which covers buffering or active
     * playback too. The buffering check after updateLiveControls runs on every branch and sets the
     * title or reset state last.
     */
    private fun updatePlayPauseState() {
        if (viewModel.isPlaying) {
            showPlayButton()
        } else if (viewModel.isBuffering || viewModel.isPlaybackActive) {
            showPause()
        } else {
            showPlay()
        }

        updateLiveControls()

        if (viewModel.isBuffering) {
            playerControlsView.showPlayerTitle()
        } else {
            playerControlsView.resetPlayerState()
        }
    }

    private fun updateSeekBarProgress() {
        // While the controls view reports isPlaying, position updates leave the progress and
        // duration unchanged.
        if (!playerControlsView.isPlaying()) {
            playerControlsView.updateOnDemandProgress(viewModel.bufferedPosition, viewModel.duration)
        }
    }

    private fun updatePlayingState() {
        // A next item selects hideOnDemandLoading; otherwise hideOnDemandControls is called.
        if (viewModel.hasNextItem()) {
            playerControlsView.hideOnDemandLoading()
        } else {
            playerControlsView.hideOnDemandControls()
        }
    }

    private fun onPauseButtonPressed() {
        val metadata = viewModel.currentMetadata
        // With no current item the press is ignored, and nothing is logged or paused.
        if (metadata != null) {
            viewModel.logClick(Click.PLAY_PAUSE)
            playerControlsView.setSecondaryTitle(metadata.primaryTitle)
            viewModel.pausePlayback()
        }
    }

    private fun onPlayButtonPressed() {
        val metadata = viewModel.currentMetadata
        if (metadata != null) {
            // Logged before playback starts, so the bufferedPosition check still sees the position
            // from before this play.
            recordPlayButtonClick()
            playerControlsView.setPrimaryTitle(metadata.primaryTitle)
            viewModel.startPlaybackJob()
        }
    }

    private fun seekToPercent(percent: Int) {
        // The percentage is scaled against the duration in float and truncated: duration 300000 at
        // 25 gives 75000.
        val newPosition = ((viewModel.duration * (percent.toFloat() / 100)).toInt())
        playerControlsView.updateOnDemandBuffer(newPosition, percent)
    }

    private fun seekToPosition(position: Int) {
        val currentDuration = viewModel.duration
        // A zero or negative duration skips the update, which also avoids dividing by zero.
        if (currentDuration > 0) {
            // Integer division truncates: position 45 of 200 gives 4500 / 200 = 22. The product is
            // computed in Int, so positions above 21474836 wrap before dividing.
            val newPercent = position * 100 / currentDuration
            playerControlsView.updateOnDemandBuffer(position, newPercent)
        }
    }

    private fun openSleepTimerSettings() {
        viewModel.logClick(Click.SLEEP_TIMER_SETTINGS)

        // The options screen is not opened here; the message marshal handles
        // ShowSleepTimerOptionsMessage.
        messageMarshal.handleMessage(ShowSleepTimerOptionsMessage)
    }

    fun seekForwards() {
        viewModel.logClick(Click.PLAY_SEEK_FORWARDS)
        // The click is tracked before seeking. The position returned by fastForwardBy then drives
        // the seek bar.
        seekToPosition(viewModel.fastForwardBy(20))
    }

    fun setUpPlayQueueControlsForNewQueue(metadata: PlayableMetadata?) {
        // Null metadata changes nothing. The view model's play queue loads the queue itself, so the
        // metadata state is refreshed from it at once.
        if (metadata != null) {
            updateMetadataState(metadata)
        }
    }

    /**
     * Passing null clears the callback, so the footer's disconnect tap then does nothing.
     */
    fun setPlaybackCallback(playbackCallback: (() -> Unit)?) {
        this.playbackCallback = playbackCallback
    }

    override fun startListening() {
        viewModel.playbackStateChanged.addListener(this.playerStateUpdateListener)
        viewModel.playbackPositionChanged.addListener(this.playerProgressUpdateListener)
        viewModel.playbackErrorChanged.addListener(this.playerErrorListener)
        viewModel.playbackFinishChanged.addListener(this.playerSeekCompleteListener)
        // The start signal only refreshes the countdown text and value; the visibility of the
        // progress controls comes from the set and end signals below.
        viewModel.sleepTimerStartChanged.addListener(this.sleepTimerTickListener)
        // The finished signal hides the progress controls and the set signal shows them.
        // stopListening must remove each of these pairs the same way.
        viewModel.sleepTimerEndChanged.addListener(this.sleepTimerStoppedListener)
        viewModel.sleepTimerSetChanged.addListener(this.sleepTimerStartedListener)
        viewModel.castSessionChanged.addListener(this.castStateChangedListener)
        viewModel.castMediaChanged.addListener(this.availableDevicesChangedListener)
    }

    /**
     * Removal uses the same field instances that startListening added, so each listener is
     * detached from its own signal.
     */
    override fun stopListening() {
        viewModel.playbackStateChanged.removeListener(this.playerStateUpdateListener)
        viewModel.playbackPositionChanged.removeListener(this.playerProgressUpdateListener)
        viewModel.playbackErrorChanged.removeListener(this.playerErrorListener)
        viewModel.playbackFinishChanged.removeListener(this.playerSeekCompleteListener)
        viewModel.sleepTimerStartChanged.removeListener(this.sleepTimerTickListener)
        viewModel.sleepTimerEndChanged.removeListener(this.sleepTimerStoppedListener)
        viewModel.sleepTimerSetChanged.removeListener(this.sleepTimerStartedListener)
        viewModel.castSessionChanged.removeListener(this.castStateChangedListener)
        viewModel.castMediaChanged.removeListener(this.availableDevicesChangedListener)
    }

    fun seekBackwards() {
        // Mirrors seekForwards: the click is logged first, then the position returned by
        // rewindBy(20) moves the seek bar through seekToPosition.
        viewModel.logClick(Click.PLAY_SEEK_BACKWARDS)
        seekToPosition(viewModel.rewindBy(20))
    }
}

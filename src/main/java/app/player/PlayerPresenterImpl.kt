/*
 * Keeps the live player controls, the cast and sleep-timer footer and the share header in step
 * with FullPlayerViewModel. Construction wires the click listeners and paints the views once from
 * current state. bind then subscribes ten view model events, each to a handler that repaints one
 * slice of the views, and unbind removes exactly those handlers. The player button has a single
 * listener, which updatePlayPauseButton swaps between the play, pause and stop handlers as the
 * state changes. PlayerPresenter builds one through the factory for live metadata, binds it on
 * refresh and unbinds it on stop or teardown.
 */
package app.player

import app.container4.FullPlayerViewModel
import app.message.core.MessageMarshal
import app.messages.ShowSleepTimerOptionsMessage
import app.messages.ShareContentMessage as ShareContent
import app.player.controls.CastControls
import app.player.controls.LivePlayerControls
import app.player.controls.ShareButton
import app.playback.model.PlaybackError
import app.playback.model.ToggleState
import com.quarator.sounds.cast.CastManager
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.Drag
import result.LegacyResult.LegacyFailure
import result.LegacyResult.LegacySuccess

class PlayerPresenterImpl(
    private val viewModel: FullPlayerViewModel,
    private val controlsView: LivePlayerControls,
    private val footerView: CastControls,
    private val messageMarshal: MessageMarshal,
    private val headerView: ShareButton) : PlayerControlsPresenter {

    private var closeListener: (() -> Unit)? = null

    /**
     * Listeners are held in vals so that unbind passes the very instances bind added; a lambda
     * written inline at removal would be a different object.
     */
    private val playerStateListener: (Unit) -> Unit = {
        updatePlayPauseButton()
    }

    /**
     * Fires on playbackFinishChanged and repaints the whole control set, not just the button.
     */
    private val controlsRefreshListener: (Unit) -> Unit = {
        updateActiveControls()
    }

    /**
     * The error value is ignored; any error change only resets the title and the play listener.
     */
    private val playbackEventListener: (PlaybackError) -> Unit = {
        refreshTitle()
    }

    /**
     * Each position change hides the subtitle; updateRepeatControls or the ENABLED state can show
     * it again on the next repaint.
     */
    private val bufferingListener: (Unit) -> Unit = {
        controlsView.hidePlayerSubtitle()
    }

    private val seekBarListener: (Unit) -> Unit = {
        updateCastProgress()
    }

    private val castStateListener: (Unit) -> Unit = {
        updateSeekControls()
    }

    /**
     * When the sleep timer ends, the footer returns to the default that init shows when no timer
     * is active.
     */
    private val castDisconnectListener: (Unit) -> Unit = {
        showCastFooterDefault()
    }

    private val trackLoadListener: (Unit) -> Unit = {
        loadTrackArtwork()
    }

    /**
     * A session change refreshes the session line, then updateCastFooter picks the footer mode for
     * the new session state.
     */
    private val castProgressListener: (Unit) -> Unit = {
        footerView.updateCastSession(viewModel.castSessionState, viewModel.castDeviceName)
        updateCastFooter()
    }

    /**
     * A media change refreshes cast availability; both cast events end in updateCastFooter, so the
     * footer mode follows the latest session state.
     */
    private val castPositionListener: (Unit) -> Unit = {
        footerView.updateCastAvailability(viewModel.isCastActive, viewModel.isCastAvailable)
        updateCastFooter()
    }

    /**
     * Listeners are attached and views painted here, while event subscriptions wait for bind, so
     * an unbound presenter still shows the state at construction.
     */
    init {
        footerView.setCastMoreListener {
            openSleepTimerSettings()
        }
        footerView.updateCastAvailability(viewModel.isCastActive, viewModel.isCastAvailable)
        footerView.updateCastSession(viewModel.castSessionState, viewModel.castDeviceName)
        updateCastFooter()
        setUpShareButton()
        // These listeners route by position: the play click seeks forward, player share seeks
        // backward, live share goes to the live edge and live more-info to the live start.
        controlsView.setPlayClickListener {
            seekForward()
        }
        controlsView.setPlayerShareListener {
            seekBackward()
        }
        controlsView.setLiveShareListener {
            seekToLiveEdge()
        }
        controlsView.setLiveMoreInfoListener {
            seekToLiveStart()
        }
        // Dragging only previews the target in the view; nothing seeks until the gesture ends.
        controlsView.setSeekDragListener { percentage ->
            seekToPercentage(percentage)
        }
        // A null percentage at the end of a gesture neither seeks nor logs.
        controlsView.setSeekEndListener { percentage, seekType ->
            if (percentage != null) {
                setSeekPercentage(percentage)
                logSeekGesture(seekType)
            }
        }
        // A running sleep timer shows its countdown, otherwise the default footer, matching what
        // the sleep timer events do later.
        if (viewModel.isSleepTimerActive) {
            updateSeekControls()
        } else {
            showCastFooterDefault()
        }
        updateActiveControls()
        // Artwork loads last; its callback may arrive after construction and writes only to the
        // footer's menu view.
        loadTrackArtwork()
    }

    /**
     * A no-op without metadata. The click is logged before startPlaybackJob, so logPlayClick reads
     * the buffered position as it was at the press.
     */
    private fun onPlayButtonPressed() {
        viewModel.currentMetadata?.let { metadata ->
            if (viewModel.getPlaybackState() == ToggleState.ENABLED) {
                controlsView.setPrimaryTitle(metadata.primaryTitle)
            } else {
                controlsView.setLivePrimaryTitle(metadata.primaryTitle)
            }
            logPlayClick()
            viewModel.startPlaybackJob()
        }
    }

    /**
     * Previews a drag target as an offset from the current position. Example: currentPosition 100,
     * duration 3600 and seekPercentage 25 give 100 + 900 = 1000; toInt truncates the float
     * product.
     */
    private fun seekToPercentage(seekPercentage: Int) {
        val displayPosition = viewModel.currentPosition + (viewModel.duration * seekPercentage / 100.0f).toInt()
        updateSeekDisplay(displayPosition, seekPercentage)
    }

    /**
     * Turns an absolute target into a percentage of the duration relative to the current position,
     * with integer division. Example: current 200, duration 1000 and target 400 give 20; a target
     * behind the current position gives a negative value. A duration of zero or less skips the
     * update and so avoids division by zero.
     */
    private fun seekToPosition(seekPosition: Int) {
        val duration = viewModel.duration
        if (duration > 0) {
            updateSeekDisplay(seekPosition, (seekPosition - viewModel.currentPosition) * 100 / duration)
        }
    }

    private fun openSleepTimerSettings() {
        messageMarshal.handleMessage(ShowSleepTimerOptionsMessage)
        viewModel.logClick(Click.SLEEP_TIMER_SETTINGS)
    }

    /**
     * Installed by setUpStopButton; like the play and pause handlers, it does nothing without
     * metadata.
     */
    private fun onStopButtonPressed() {
        viewModel.currentMetadata?.let { metadata ->
            controlsView.setSecondaryTitle(metadata.primaryTitle)
            viewModel.logClick(Click.PLAY_STOP)
            viewModel.resetPlayback()
        }
    }

    /**
     * STARTED shows the device name, CONNECTING calls hideCastConnecting, and ENDED or FAILED show
     * the speed menu; any other session state leaves the footer unchanged.
     */
    private fun updateCastFooter() {
        when (viewModel.castSessionState) {
            CastManager.SessionState.STARTED -> {
                footerView.setCastDeviceName(viewModel.castDeviceName)
            }
            CastManager.SessionState.CONNECTING -> {
                footerView.hideCastConnecting()
            }
            CastManager.SessionState.ENDED,
            CastManager.SessionState.FAILED -> {
                footerView.showCastSpeedMenu()
            }
            else -> {}
        }
    }

    private fun setSeekPercentage(percentage: Int) {
        viewModel.seekToPercentage(percentage)
    }

    /**
     * Only seekType 1 counts as a click; every other value, including 0, is logged as a drag.
     */
    private fun logSeekGesture(seekType: Int) {
        if (seekType == 1) {
            viewModel.logClick(Click.PLAY_SEEK_BAR)
        } else {
            viewModel.logDrag(Drag.PLAY_SEEK_BAR)
        }
    }

    /**
     * Live metadata always logs PLAY_LIVE_EDGE. On demand, a bufferedPosition of 0 logs PLAY_START
     * and anything else, such as 1500, logs PLAY_RESUME.
     */
    private fun logPlayClick() {
        if (viewModel.isLiveMetadata) {
            viewModel.logClick(Click.PLAY_LIVE_EDGE)
        } else {
            if (viewModel.bufferedPosition == 0) {
                viewModel.logClick(Click.PLAY_START)
            } else {
                viewModel.logClick(Click.PLAY_RESUME)
            }
        }
    }

    /**
     * Both seek paths end here: the formatted position and the seek percentage go to the live
     * progress view together with the view model's own progressPercent.
     */
    private fun updateSeekDisplay(position: Int, percentage: Int) {
        controlsView.updateLiveProgress(viewModel.formatPosition(position),
            percentage,
            viewModel.progressPercent)
        controlsView.showLiveSeekBar()
        controlsView.showLiveLoading()
    }

    /**
     * Delegates to refreshTitleOnly, so the error branch of updatePlayPauseButton ends with the
     * same title and play listener as the idle branch.
     */
    private fun refreshTitle() {
        refreshTitleOnly()
    }

    /**
     * Installs the pause handler, replacing whichever handler the player listener held before.
     */
    private fun setUpPauseButton() {
        controlsView.showLiveTitle()
        if (viewModel.isPlaybackActive) {
            controlsView.showPlayerTitle()
        } else {
            controlsView.resetPlayerState()
        }
        controlsView.setPlayerListener(::onPauseButtonPressed)
    }

    /**
     * The title is null when no metadata is loaded; the play handler is installed either way.
     */
    private fun refreshTitleOnly() {
        controlsView.setPlayerTitle(viewModel.currentMetadata?.primaryTitle)
        controlsView.setPlayerListener(::onPlayButtonPressed)
    }

    private fun showCastFooterDefault() {
        footerView.showCastConnecting()
        footerView.showCastError()
    }

    /**
     * Always hides the speed menu; the countdown and idle views appear only while time remains on
     * the sleep timer.
     */
    private fun updateSeekControls() {
        footerView.hideCastSpeedMenu()
        if (viewModel.hasSleepTimerRemaining) {
            footerView.showCastCountdown(viewModel.sleepTimerRemainingText, viewModel.sleepTimerRemaining)
            footerView.showCastIdle()
        }
    }

    /**
     * Uses the same visibility rule as setUpPauseButton, but installs the stop handler.
     */
    private fun setUpStopButton() {
        controlsView.showPlayerShare()
        if (viewModel.isPlaybackActive) {
            controlsView.showPlayerTitle()
        } else {
            controlsView.resetPlayerState()
        }
        controlsView.setPlayerListener(::onStopButtonPressed)
    }

    /**
     * Skipped while the controls view reports playing. Otherwise, loading shows the controls and
     * more-info views, and not loading shows the seek bar and loading view.
     */
    private fun updateIdleControls() {
        if (!controlsView.isPlaying()) {
            if (viewModel.isLoading) {
                controlsView.showPlayerControls()
                controlsView.showPlayerMoreInfo()
            } else {
                controlsView.showLiveSeekBar()
                controlsView.showLiveLoading()
            }
        }
    }

    /**
     * Order matters: updateTitleAndActions and updateIdleControls run after the button and
     * progress updates, so their show and hide calls win on the views they share, such as the live
     * title, seek bar and loading view.
     */
    private fun updateActiveControls() {
        updatePlayPauseButton()
        updateProgressBar()
        updateTitleAndActions()
        updateIdleControls()
    }

    /**
     * DISABLED and HIDDEN both hide the live title, seek bar and loading view, then apply the
     * repeat rule. They differ only in the live error: DISABLED hides it and HIDDEN shows it. Any
     * other state changes nothing.
     */
    private fun updateTitleAndActions() {
        when (viewModel.getPlaybackState()) {
            ToggleState.ENABLED -> {
                updateLiveControls()
                controlsView.showLiveBadge()
                controlsView.showLiveTitle()
                controlsView.showPlayerShare()
                controlsView.showPlayerSubtitle()
            }
            ToggleState.DISABLED -> {
                controlsView.hideLiveTitle()
                controlsView.hideLiveSeekBar()
                controlsView.hideLiveLoading()
                controlsView.hideLiveError()
                controlsView.hideLiveLoading()
                updateRepeatControls()
            }
            ToggleState.HIDDEN -> {
                controlsView.hideLiveTitle()
                controlsView.hideLiveSeekBar()
                controlsView.showLiveError()
                controlsView.hideLiveLoading()
                updateRepeatControls()
            }
            else -> {}
        }
    }

    /**
     * Refreshes only the countdown, without the visibility changes that updateSeekControls makes.
     */
    private fun updateCastProgress() {
        footerView.showCastCountdown(viewModel.sleepTimerRemainingText, viewModel.sleepTimerRemaining)
    }

    /**
     * The menu view fades out first and stays faded when there is no now-playing track. The same
     * playback position is passed for both arguments. In the callback, success sets the bitmap,
     * failure resets the artwork, and the track info is set whatever the result.
     */
    private fun loadTrackArtwork() {
        footerView.getCastMenuView().fadeOut()
        viewModel.nowPlayingTrack?.let { track ->
            viewModel.loadTrackImage(controlsView.getPlaybackPosition(),
                controlsView.getPlaybackPosition())  { imageLoadResult ->
                if (imageLoadResult is LegacySuccess) {
                    footerView.getCastMenuView().setArtwork(imageLoadResult.payload.bitmap)
                } else if (imageLoadResult is LegacyFailure) {
                    footerView.getCastMenuView().resetArtwork()
                }
                footerView.getCastMenuView().setTrackInfo(track.artistName, track.trackName)
            }
        }
    }

    /**
     * Checked in order: an error wins, then idle (neither active nor running) gets play, then
     * ENABLED gets pause and anything else gets stop. Each branch sets the player listener once.
     * The closing visibility step repeats what the pause and stop setups do, and is the only
     * visibility step for the error and idle branches.
     */
    private fun updatePlayPauseButton() {
        if (viewModel.hasPlaybackError()) {
            refreshTitle()
        } else if (!viewModel.isPlaybackActive && !viewModel.isPlaybackRunning()) {
            refreshTitleOnly()
        } else if (viewModel.getPlaybackState() == ToggleState.ENABLED) {
            setUpPauseButton()
        } else {
            setUpStopButton()
        }
        if (viewModel.isPlaybackActive) {
            controlsView.showPlayerTitle()
        } else {
            controlsView.resetPlayerState()
        }
    }

    /**
     * Skipped while the controls view is playing; while loading, progress is sent as 0, so a
     * progressPercent of 40 still shows 0.
     */
    private fun updateProgressBar() {
        if (!controlsView.isPlaying()) {
            val progressPercent = if (!viewModel.isLoading) viewModel.progressPercent else 0
            controlsView.updateLivePlayback(viewModel.bufferedTimeText, viewModel.bufferedPercent,
                progressPercent, viewModel.isLoading)
        }
    }

    private fun updateRepeatControls() {
        if (viewModel.isShuffling()) {
            controlsView.hidePlayerSubtitle()
        } else {
            controlsView.showPlayerSubtitle()
        }
    }

    /**
     * The click is logged even when createShareData returns null; the share message is sent only
     * for non-null data.
     */
    private fun setUpShareButton() {
        headerView.setShareClickListener {
            viewModel.logClick(Click.OPEN_SHARE)
            viewModel.createShareData()?.let { shareData ->
                messageMarshal.handleMessage(ShareContent(shareData))
            }
        }
    }

    private fun updateLiveControls() {
        if (viewModel.isLoading) {
            controlsView.hideLiveTitle()
            controlsView.hideLiveSeekBar()
        } else {
            controlsView.showLiveControls()
            controlsView.hideLiveControls()
        }
    }

    /**
     * Installed by setUpPauseButton; it does nothing without metadata.
     */
    private fun onPauseButtonPressed() {
        viewModel.currentMetadata?.let { metadata ->
            controlsView.setLiveSecondaryTitle(metadata.primaryTitle)
            viewModel.logClick(Click.PLAY_PAUSE)
            viewModel.pausePlayback()
        }
    }

    /**
     * Logs first, then shows the position returned by rewindBy through seekToPosition, which skips
     * the display when the duration is not positive.
     */
    fun seekBackward() {
        viewModel.logClick(Click.PLAY_SEEK_BACKWARDS)
        seekToPosition(viewModel.rewindBy(20))
    }

    /**
     * Unlike the backward and forward seeks, this and seekToLiveEdge update no seek display; they
     * only log and hand off to the view model.
     */
    fun seekToLiveStart() {
        viewModel.logClick(Click.SEEK_TO_LIVE_START)
        viewModel.stopPlaybackService()
    }

    fun seekForward() {
        viewModel.logClick(Click.PLAY_SEEK_FORWARDS)
        seekToPosition(viewModel.fastForwardBy(20))
    }

    fun seekToLiveEdge() {
        viewModel.logClick(Click.SEEK_TO_LIVE_EDGE)
        viewModel.prepareNextItem()
    }

    /**
     * Every add here has a matching remove in unbind; PlayerPresenter unbinds before replacing a
     * presenter and on stop.
     */
    override fun bind() {
        viewModel.playbackStateChanged.addListener(playerStateListener)
        viewModel.playbackErrorChanged.addListener(playbackEventListener)
        viewModel.playbackFinishChanged.addListener(controlsRefreshListener)
        viewModel.playbackPositionChanged.addListener(bufferingListener)
        viewModel.sleepTimerStartChanged.addListener(seekBarListener)
        viewModel.sleepTimerSetChanged.addListener(castStateListener)
        viewModel.sleepTimerEndChanged.addListener(castDisconnectListener)
        viewModel.nowPlayingChanged.addListener(trackLoadListener)
        viewModel.castSessionChanged.addListener(castProgressListener)
        viewModel.castMediaChanged.addListener(castPositionListener)
    }

    /**
     * Removes the same field instances that bind added, in the same event order.
     */
    override fun unbind() {
        viewModel.playbackStateChanged.removeListener(playerStateListener)
        viewModel.playbackErrorChanged.removeListener(playbackEventListener)
        viewModel.playbackFinishChanged.removeListener(controlsRefreshListener)
        viewModel.playbackPositionChanged.removeListener(bufferingListener)
        viewModel.sleepTimerStartChanged.removeListener(seekBarListener)
        viewModel.sleepTimerSetChanged.removeListener(castStateListener)
        viewModel.sleepTimerEndChanged.removeListener(castDisconnectListener)
        viewModel.nowPlayingChanged.removeListener(trackLoadListener)
        viewModel.castSessionChanged.removeListener(castProgressListener)
        viewModel.castMediaChanged.removeListener(castPositionListener)
    }

    /**
     * PlayerPresenter passes its variable-speed callback here and null during teardown; each call
     * replaces the held value.
     */
    override fun setCloseListener(onClose: (() -> Unit)?) {
        closeListener = onClose
    }
}

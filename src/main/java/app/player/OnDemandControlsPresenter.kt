/*
 * Presenter for an on-demand player screen that connects a controls view, a footer view and a
 * header share button to a FullPlayerViewModel. The constructor registers user callbacks on the
 * views and pushes the current view-model state into them. bind() subscribes twelve listener
 * fields to view-model events, and unbind() removes those same twelve. Events flow from the view
 * model into update methods that read its properties and drive the views. User actions flow from
 * view callbacks into view-model calls, click or drag logging, and messages sent through
 * MessageMarshal.
 */
package app.player

import app.container4.FullPlayerViewModel
import app.message.core.MessageMarshal
import app.messages.ShowSleepTimerOptionsMessage as SleepTimerSettingsMessage
import app.messages.ShareContentMessage as ShareContent
import app.playback.model.PlaybackError
import app.playback.model.ToggleState
import app.playqueue.close.CancelMessage
import app.playqueue.close.ConfirmMessage
import app.player.controls.CastControls
import app.player.controls.OnDemandPlayerControls
import app.player.controls.ShareButton
import com.quarator.sounds.cast.CastManager
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.Drag
import result.LegacyResult

class OnDemandControlsPresenter(private val viewModel: FullPlayerViewModel, 
                                private val playerControlsView: OnDemandPlayerControls, 
                                private val playerFooterView: CastControls, 
                                private val messageMarshal: MessageMarshal, 
                                private val playerHeaderView: ShareButton) : PlayerControlsPresenter {

	/**
	 * Holds the callback given to setCloseListener. It stays null until that call, and the
	 * footer's disconnect callback invokes it only when it is non-null.
	 */
	var pendingAction: (() -> Unit)? = null
		private set

	/**
	 * The listeners are kept as fields so that unbind passes removeListener the exact function
	 * objects that bind registered.
	 */
	private val playbackStateListener: (Unit) -> Unit = { _ -> updateControls() }
	/**
	 * On a playback position change, this refreshes progress, then controls, then the
	 * skip-previous visibility on the first item.
	 */
	private val fullRefreshListener: (Unit) -> Unit = { _ ->
		updateProgress()
		updateControls()
		updateSkipButton()
	}
	/**
	 * The PlaybackError argument is ignored. Any error change just re-applies the title and the
	 * play handler.
	 */
	private val metadataListener: (PlaybackError) -> Unit = { _ -> showTitle() }
	private val controlsListener: (Unit) -> Unit = { _ -> playerControlsView.hidePlayerSubtitle() }
	private val trackInfoListener: (Unit) -> Unit = { _ -> updateFooterProgress() }
	private val castStateListener: (Unit) -> Unit = { _ -> loadTrackArtwork() }
	private val playWhenReadyListener: (Unit) -> Unit = { _ -> showFooterProgress() }
	private val progressListener: (Unit) -> Unit = { _ -> hideFooter() }
	/**
	 * On a cast session change, this pushes session and device name, then lets updateCastState
	 * apply its state-specific footer call last.
	 */
	private val positionListener: (Unit) -> Unit = { _ -> 
		playerFooterView.updateCastSession(viewModel.castSessionState, viewModel.castDeviceName)
		updateCastState()
	}
	/**
	 * On a cast media change, this pushes availability flags, then re-applies the state-specific
	 * footer call.
	 */
	private val seekListener: (Unit) -> Unit = { _ ->
		playerFooterView.updateCastAvailability(viewModel.isCastActive, viewModel.isCastAvailable)
		updateCastState()
	}
	private val controlsProgressListener: (Unit) -> Unit = { _ -> showPlayerChrome() }
	private val chromeListener: (Unit) -> Unit = { _ -> refreshPlayerState() }

	/**
	 * Runs once at construction, before bind, so the views show current state before any
	 * view-model event arrives.
	 */
	init {
		playerFooterView.setCastMoreListener { openSleepTimer() }
		playerControlsView.setPlayClickListener { onSeekForwardClicked() }
		playerControlsView.setPlayerShareListener { onSeekBackwardClicked() }
		playerControlsView.setOnDemandShareListener { viewModel.bindSkipNext() }
		playerControlsView.setOnDemandMoreInfoListener { viewModel.bindSkipPrevious() }
		// While dragging, this only previews the position on the buffer display. The actual seek
		// happens in the seek-end callback.
		playerControlsView.setSeekDragListener { seekByPercent(it) }
		// Called when the user lets go of the seek bar; the percentage is null when nothing was chosen
		playerControlsView.setSeekEndListener { percent, progress ->
			percent?.let {
				// The seek is issued first, then the gesture is logged as a tap or a drag.
				setProgressPercent(it)
				onSeekBarChanged(progress)
			}
		}

		refreshPlayerState()
		bindShareButton()

		// This uses the same footer methods as the sleep-timer set and end listeners, so the
		// initial footer matches the timer state.
		if (viewModel.isSleepTimerActive) {
			showFooterProgress()
		} else {
			hideFooter()
		}
		playerFooterView.setCastClickListener {
			// A curation queue sends CancelMessage. Any other queue sends ConfirmMessage.
			if (viewModel.isCurationQueue) {
				messageMarshal.handleMessage(CancelMessage)
			} else {
				messageMarshal.handleMessage(ConfirmMessage)
			}
		}
		playerFooterView.setCastDisconnectListener { pendingAction?.invoke() }
		playerFooterView.hideCastButton()
		playerFooterView.updateCastAvailability(viewModel.isCastActive, viewModel.isCastAvailable)
		updateCastState()
		playerFooterView.updateCastSession(viewModel.castSessionState, viewModel.castDeviceName)
		showPlayerChrome()
		updateAllViews()
		loadTrackArtwork()
	}

	override fun bind() {
		viewModel.playbackStateChanged.addListener(playbackStateListener)
		viewModel.playbackPositionChanged.addListener(fullRefreshListener)
		viewModel.playbackErrorChanged.addListener(metadataListener)
		viewModel.playbackFinishChanged.addListener(controlsListener)
		viewModel.sleepTimerStartChanged.addListener(trackInfoListener)
		viewModel.sleepTimerEndChanged.addListener(progressListener)
		viewModel.sleepTimerSetChanged.addListener(playWhenReadyListener)
		viewModel.nowPlayingChanged.addListener(castStateListener)
		viewModel.castSessionChanged.addListener(positionListener)
		viewModel.castMediaChanged.addListener(seekListener)
		viewModel.playQueueChanged.addListener(controlsProgressListener)
		viewModel.playQueueLoaded.addListener(chromeListener)
	}

	override fun setCloseListener(listener: (() -> Unit)?) {
		pendingAction = listener
	}

	override fun unbind() {
		viewModel.playbackStateChanged.removeListener(playbackStateListener)
		viewModel.playbackPositionChanged.removeListener(fullRefreshListener)
		viewModel.playbackErrorChanged.removeListener(metadataListener)
		viewModel.playbackFinishChanged.removeListener(controlsListener)
		viewModel.sleepTimerStartChanged.removeListener(trackInfoListener)
		viewModel.sleepTimerEndChanged.removeListener(progressListener)
		viewModel.sleepTimerSetChanged.removeListener(playWhenReadyListener)
		viewModel.nowPlayingChanged.removeListener(castStateListener)
		viewModel.castSessionChanged.removeListener(positionListener)
		viewModel.castMediaChanged.removeListener(seekListener)
		viewModel.playQueueChanged.removeListener(controlsProgressListener)
		viewModel.playQueueLoaded.removeListener(chromeListener)
	}

	/**
	 * SessionState values not matched here leave the footer unchanged.
	 */
	private fun updateCastState() {
		when (viewModel.castSessionState) {
			CastManager.SessionState.STARTED -> {
				playerFooterView.setCastDeviceName(viewModel.castDeviceName)
			}
			CastManager.SessionState.CONNECTING -> playerFooterView.hideCastConnecting()
			CastManager.SessionState.ENDED, CastManager.SessionState.FAILED -> playerFooterView.showCastSpeedMenu()
			else -> {}
		}
	}

	fun onSeekBackwardClicked() {
		viewModel.logClick(Click.PLAY_SEEK_BACKWARDS)
		// Skip back by 20 from the position returned by rewindBy. seekToPosition only updates the
		// buffer display with that position and its percentage.
		seekToPosition(viewModel.rewindBy(20))
	}

	fun onSeekForwardClicked() {
		viewModel.logClick(Click.PLAY_SEEK_FORWARDS)
		seekToPosition(viewModel.fastForwardBy(20))
	}

	private fun seekByPercent(progressPct: Int) {
		// Float division keeps fractions. For example, 25 / 100.0f = 0.25, so a duration of 200000
		// gives position 50000, whereas Int division would give 0.
		val position = (viewModel.duration * (progressPct / 100.0f)).toInt()
		playerControlsView.updateOnDemandBuffer(position, progressPct)
	}

	private fun seekToPosition(seekPosition: Int) {
		val duration = viewModel.duration
		// A duration of zero or less skips the update, which avoids dividing by zero.
		if (duration > 0) {
			// Integer percentage, multiplied before dividing. For example, 30000 * 100 / 120000 =
			// 25.
			val percent = seekPosition * 100 / duration
			playerControlsView.updateOnDemandBuffer(seekPosition, percent)
		}
	}

	private fun setProgressPercent(percentage: Int) {
		viewModel.seekToPercentage(percentage)
	}

	// A single progress change is a tap on the seek bar, more than one is a drag
	private fun onSeekBarChanged(progressChangeCount: Int) {
		// A count of 1 logs PLAY_SEEK_BAR as a click. Any other count, including 0, logs a drag.
		if (progressChangeCount == 1) {
			viewModel.logClick(Click.PLAY_SEEK_BAR)
		} else {
			viewModel.logDrag(Drag.PLAY_SEEK_BAR)
		}
	}

	private fun openSleepTimer() {
		viewModel.logClick(Click.SLEEP_TIMER_SETTINGS)
		messageMarshal.handleMessage(SleepTimerSettingsMessage)
	}

	private fun bindShareButton() {
		// The click is logged before the share data is built. When createShareData returns null,
		// nothing is sent but the click is still logged.
		playerHeaderView.setShareClickListener {
			viewModel.logClick(Click.OPEN_SHARE)
			val shareData = viewModel.createShareData()
			if (shareData != null) {
				messageMarshal.handleMessage(ShareContent(shareData))
			}
		}
	}

	/**
	 * Sets the speed text, then either labels the footer with it or calls hideCastError, depending
	 * on isSpeedChanged.
	 */
	private fun refreshPlayerState() {
		updateCastDevice()
		updateCastLabel()
	}

	private fun updateCastDevice() {
		playerFooterView.setCastSpeed(viewModel.playbackSpeedText)
	}

	fun updateCastLabel() {
		if (viewModel.isSpeedChanged) {
			playerFooterView.setCastLabel(viewModel.playbackSpeedText)
		} else {
			playerFooterView.hideCastError()
		}
	}

	private fun showPlayerChrome() {
		playerFooterView.setCastVisible(true)
		updateSkipPreviousVisibility()
		updatePlayButton()
	}

	private fun updateSkipPreviousVisibility() {
		setSkipPreviousVisible(viewModel.hasPreviousItem())
	}

	/**
	 * True calls showOnDemandControls, false calls showOnDemandTitle. Both showPlayerChrome and
	 * updateSkipButton go through here.
	 */
	private fun setSkipPreviousVisible(showSkipPreviousButton: Boolean) {
		if (showSkipPreviousButton) {
			playerControlsView.showOnDemandControls()
		} else {
			playerControlsView.showOnDemandTitle()
		}
	}

	private fun updatePlayButton() {
		if (viewModel.hasNextItem()) {
			playerControlsView.hideOnDemandLoading()
		} else {
			playerControlsView.hideOnDemandControls()
		}
	}

	private fun showTitle() {
		showTitleAndPlayback()
	}

	/**
	 * Shows the buffering title or resets the state, then binds the player button to the pause
	 * handler.
	 */
	private fun showPlaybackState() {
		playerControlsView.showPlayerShare()
		if (viewModel.isBuffering) {
			playerControlsView.showPlayerTitle()
		} else {
			playerControlsView.resetPlayerState()
		}
		playerControlsView.setPlayerListener(::onPauseButtonPressed)
	}

	/**
	 * The title may be null when there is no current metadata. The player button is then bound to
	 * the play handler.
	 */
	private fun showTitleAndPlayback() {
		playerControlsView.setPlayerTitle(
			viewModel.currentMetadata?.primaryTitle
		)
		playerControlsView.setPlayerListener(::onPlayButtonPressed)
	}

	private fun onPauseButtonPressed() {
		// With no current metadata the press does nothing at all, including logging.
		viewModel.currentMetadata?.let { metadata ->
			viewModel.logClick(Click.PLAY_PAUSE)
			playerControlsView.setSecondaryTitle(metadata.primaryTitle)
			viewModel.pausePlayback()
		}
	}

	private fun onPlayButtonPressed() {
		viewModel.currentMetadata?.let { metadata ->
			logPlayClick()
			playerControlsView.setPrimaryTitle(metadata.primaryTitle)
			viewModel.startPlaybackJob()
		}
	}

	// Playing from position zero counts as a start, anything else as a resume
	private fun logPlayClick() {
		// A bufferedPosition of exactly 0 logs PLAY_START. Any other value, for example 12, logs
		// PLAY_RESUME.
		if (viewModel.bufferedPosition == 0) {
			viewModel.logClick(Click.PLAY_START)
		} else {
			viewModel.logClick(Click.PLAY_RESUME)
		}
	}

	private fun hideFooter() {
		playerFooterView.showCastConnecting()
		playerFooterView.showCastError()
	}

	private fun showFooterProgress() {
		playerFooterView.hideCastSpeedMenu()
		// With no time remaining, only the speed menu is hidden. The countdown and idle view are
		// shown only while time remains.
		if (viewModel.hasSleepTimerRemaining) {
			playerFooterView.showCastCountdown(
				viewModel.sleepTimerRemainingText,
				viewModel.sleepTimerRemaining
			)
			playerFooterView.showCastIdle()
		}
	}

	private fun updateAllViews() {
		updateControls()
		updateProgress()
	}

	private fun updateHeaderVisibility() {
		val toggleState = viewModel.getPlaybackState()

		// Each handled ToggleState makes a fixed sequence of view calls. DISABLED and HIDDEN also
		// refresh the navigation buttons through updateNavigationButtons.
		when (toggleState) {
			ToggleState.ENABLED -> {
				playerControlsView.showPlayerLoading()
				playerControlsView.hidePlayerError()
				playerControlsView.hidePlayerLoading()
				playerControlsView.showPlayerControls()
			}
			ToggleState.DISABLED -> {
				playerControlsView.showPlayerSubtitle()
				playerControlsView.hidePlayerControls()
				playerControlsView.hidePlayerMoreInfo()
				updateNavigationButtons()
			}
			ToggleState.HIDDEN -> {
				playerControlsView.showPlayerError()
				playerControlsView.togglePlayback()
				playerControlsView.hidePlayerMoreInfo()
				updateNavigationButtons()
			}
			else -> { /* No action for other states */ }
		}
	}

	private fun updateFooterProgress() {
		playerFooterView.showCastCountdown(
			viewModel.sleepTimerRemainingText,
			viewModel.sleepTimerRemaining
		)
	}

	/**
	 * Fades the menu view first. When nowPlayingTrack is null, nothing else happens, so no artwork
	 * or track info is set.
	 */
	private fun loadTrackArtwork() {
		playerFooterView.getCastMenuView().fadeOut()

		viewModel.nowPlayingTrack?.let { track ->
			viewModel.loadTrackImage(
				playerControlsView.getPlaybackPosition(),
				playerControlsView.getPlaybackPosition()
			) { result ->
				when (result) {
					is LegacyResult.LegacySuccess -> {
						playerFooterView.getCastMenuView().setArtwork(result.payload.bitmap)
					}
					is LegacyResult.LegacyFailure -> {
						playerFooterView.getCastMenuView().resetArtwork()
					}
					else -> { /* No action */ }
				}
				// Track info is set after every result, whether artwork was set, reset or left
				// alone.
				playerFooterView.getCastMenuView().setTrackInfo(
					track.artistName,
					track.trackName
				)
			}
		}
	}

	private fun updateControls() {
		// Branch order matters: isPlaying wins even while buffering, and the play/pause handler is
		// chosen here.
		when {
			viewModel.isPlaying -> showTitle()
			viewModel.isBuffering || viewModel.isPlaybackActive -> showPlaybackState()
			else -> showTitleAndPlayback()
		}

		updateHeaderVisibility()

		// The buffering indicator is re-applied whichever branch ran above, after
		// updateHeaderVisibility.
		if (viewModel.isBuffering) {
			playerControlsView.showPlayerTitle()
		} else {
			playerControlsView.resetPlayerState()
		}
	}

	// Skip the update while the user is dragging the seek bar
	private fun updateProgress() {
		if (!playerControlsView.isPlaying()) {
			playerControlsView.updateOnDemandProgress(
				viewModel.bufferedPosition,
				viewModel.duration
			)
		}
	}

	private fun updateSkipButton() {
		if (!viewModel.hasPreviousItem()) {
			// This is applied only on the first item. On other items the visibility set by
			// showPlayerChrome stays.
			setSkipPreviousVisible(viewModel.bufferedPosition >= 5)
		}
	}

	private fun updateNavigationButtons() {
		// Shuffling shows the more-info view. Otherwise the player controls are shown.
		if (viewModel.isShuffling()) {
			playerControlsView.showPlayerMoreInfo()
		} else {
			playerControlsView.showPlayerControls()
		}
	}
}

/*
 * Keeps a PacView in step with a PlayerViewModel and turns the view's gestures into model calls
 * and statistics events. The constructor subscribes to the model and registers five listeners
 * whose callbacks re-run the update methods. It then calls those methods once, so the view matches
 * the current state before any event fires. The view's close, expand, collapse and media button
 * callbacks change the expanded flag or playback and report Click, Drag or Page events. The
 * expanded flag lives in the model and is read by both the listeners and updatePacVisibility, and
 * reset undoes the subscription and the listener registrations.
 */
package app.containerpage

import android.content.res.Resources
import androidx.lifecycle.LifecycleObserver
import app.common2.Logger2
import app.container4.PlayerViewModel
import app.playback.model.PlaybackError
import app.ui.pac.PacView
import app.ui.pac.TrackAccessibilityLabel
import com.quarator.sounds.rms.tracks.Track
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.Drag
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page

class PacViewController(private val pacView: PacView, private val viewModel: PlayerViewModel, private val resources: Resources) : LifecycleObserver {
    enum class PlaybackAction {
        PLAY, PAUSE, STOP
    }

    /**
     * The listeners are held in fields so that unregisterObservers removes the same instances that
     * registerObservers added.
     */
    private val metadataChangedListener: (Unit) -> Unit = {
        updateTrack()
        updateProgress()
    }

    private val playbackStateListener: (Unit) -> Unit = {
        updatePlayButton()
        updateTrack()
        updateProgress()
        updatePacVisibility()
    }

    private val positionListener: (Unit) -> Unit = {
        updateProgress()
    }

    /**
     * Every error stops the loading indicator, but only fatal and recoverable errors change the
     * subtitle; any other PlaybackError leaves it as it was.
     */
    private val errorListener: (PlaybackError) -> Unit = { error ->
        pacView.stopLoading()
        if (error is PlaybackError.FatalError) {
            pacView.setSubtitle(resources.getString(R.string.fatal_playback_error))
        } else if (error is PlaybackError.RecoverableError) {
            pacView.setSubtitle(resources.getString((R.string.recoverable_playback_error)))
        }
    }

    private val trackListener: (Unit) -> Unit = {
        updateTrack()
    }

    init {
        viewModel.subscribe()

        // Registration comes before the initial updates, so a change raised between them still
        // triggers a refresh.
        registerObservers()

        updateTrack()
        updateProgress()
        updatePlayButton()
        updatePacVisibility()

        pacView.setOnPlayerClosedListener {
            Logger2.log(TAG, "PacViewController click listener fired")
            // Closing the player logs an expand click and then expands through expand(), which
            // sends no event itself.
            viewModel.sendExpandCollapseClick(Click.FSP_EXPAND)
            expand()
        }

        pacView.setExpandPlayerListener { triggeredByUserInteraction ->
            Logger2.log(TAG, "PacViewController expand listener fired")
            // A drag is reported only when the user dragged and the state actually changes, so
            // programmatic or repeated expands send nothing.
            if (triggeredByUserInteraction && !viewModel.isPlayerExpanded()) {
                viewModel.sendExpandCollapseDrag(Drag.FSP_EXPAND)
            }

            viewModel.setPlayerExpanded(true)
            pacView.disableMediaButton()
            viewModel.sendPageView(Page(PageType.PLAYER))
        }

        pacView.setCollapsePlayerListener { triggeredByUserInteraction ->
            Logger2.log(TAG, "PacViewController collapse listener fired")
            // This mirrors the expand check: a collapse drag counts only when leaving the expanded
            // state.
            if (triggeredByUserInteraction && viewModel.isPlayerExpanded()) {
                viewModel.sendExpandCollapseDrag(Drag.FSP_COLLAPSE)
            }

            viewModel.setPlayerExpanded(false)
            pacView.enableMediaButton()
            viewModel.sendPlayerPageView()
        }

        pacView.setMediaButtonClickListener {
            // With no metadata the click does nothing; otherwise the action is chosen by
            // currentPlaybackAction at the moment of the click.
            viewModel.getMetadata()?.let { mediaItem ->
                when (currentPlaybackAction()) {
                    PlaybackAction.PLAY -> {
                        viewModel.startPlaybackJob()
                        // The feature flag decides which description setter receives the title.
                        if (viewModel.isFeatureDisabled()) {
                            pacView.setPlayButtonDescription(mediaItem.primaryTitle)
                        } else {
                            pacView.setMediaButtonDescription(mediaItem.primaryTitle)
                        }
                        trackPlayClick()
                    }
                    PlaybackAction.PAUSE -> {
                        viewModel.stopPlayback()
                        pacView.setPrimaryTitle(mediaItem.primaryTitle)
                        pacView.resetTrackText()
                        viewModel.sendClick(Click.PAC_PLAY_PAUSE)
                    }
                    PlaybackAction.STOP -> {
                        viewModel.playNext()
                        pacView.setMediaButtonTitle(mediaItem.primaryTitle)
                        pacView.resetTrackText()
                        viewModel.sendClick(Click.PAC_PLAY_STOP)
                    }
                }
            }
        }
    }

    private fun updatePlayButton() {
        when (currentPlaybackAction()) {
            PlaybackAction.PLAY -> {
                updateTitle()
            }
            PlaybackAction.PAUSE -> {
                pacView.resetMediaButtonState()
            }
            PlaybackAction.STOP -> {
                showStoppedState()
            }
        }

        // An empty model shows the loading indicator, and any other state stops it.
        if (viewModel.isEmpty()) {
            pacView.startLoading()
        } else if (!viewModel.isEmpty()) {
            pacView.stopLoading()
        }
    }

    private fun trackPlayClick() {
        // For live content the click is START when another item follows and RESUME otherwise; for
        // other content it is START only at queue index 0, so index 2 gives PAC_PLAY_RESUME.
        val click = if (viewModel.isLive()) {
            if (viewModel.hasNext()) Click.PAC_PLAY_START else Click.PAC_PLAY_RESUME
        } else {
            if (viewModel.playQueueIndex() == 0) Click.PAC_PLAY_START else Click.PAC_PLAY_RESUME
        }

        viewModel.sendClick(click)
    }

    private fun currentPlaybackAction(): PlaybackAction {
        // For example, a model that is not empty with autoplay off gives PLAY, while an empty
        // model gives STOP with the feature disabled and PAUSE with it enabled.
        val isPlayerInReadyState = viewModel.isEmpty() || viewModel.isAutoplayEnabled()
        return if (isPlayerInReadyState) {
            if (viewModel.isFeatureDisabled()) PlaybackAction.STOP else PlaybackAction.PAUSE
        } else {
            PlaybackAction.PLAY
        }
    }

    private fun updatePacVisibility() {
        Logger2.log(TAG, "PacViewController.showPacIfHasContent()")
        when {
            // The player is shown only while playing, and the model's expanded flag then decides
            // between expanding and collapsing the view.
            viewModel.isPlaying() -> {
                Logger2.log(TAG, "showPacIfHasContent show, isExpanded is ${viewModel.isPlayerExpanded()}")
                pacView.showPlayer()
                pacView.dismissPlayer()
                if (viewModel.isPlayerExpanded()) {
                    pacView.expandPlayer()
                } else {
                    pacView.collapsePlayer()
                }
            }
            else -> {
                Logger2.log(TAG, "showPacIfHasContent hide")
                pacView.hidePlayer()
            }
        }
    }

    private fun updateTrack() {
        // A null current track clears the track text but still sets the display title.
        viewModel.getCurrentTrack()?.let {
            showTrack(it)
        } ?: run {
            clearTrack()
        }
    }

    private fun showStoppedState() {
        pacView.resetMediaButton()
    }

    private fun updateTitle() {
        // Missing metadata sets an empty title.
        val title = viewModel.getMetadata()?.primaryTitle ?: ""
        pacView.setMediaButtonTitleText(title)
        pacView.resetTrackText()
    }

    private fun showTrack(track: Track) {
        pacView.setArtistAndTrack(track.artistName, track.trackName)
        // A missing track name becomes an empty string for the accessibility label.
        val trackName = track.trackName ?: ""
        pacView.setTitles(viewModel.getDisplayTitle(), TrackAccessibilityLabel(viewModel.titleResId, trackName, track.artistName))
        pacView.clearTrackInfo()
    }

    private fun clearTrack() {
        pacView.resetTrackText()
        pacView.setTitles(viewModel.getDisplayTitle(), null)
    }

    private fun registerObservers() {
        viewModel.metadataChanges.addListener(metadataChangedListener)
        viewModel.playbackStateChanges.addListener(playbackStateListener)
        viewModel.positionChanges.addListener(positionListener)
        viewModel.playbackErrors.addListener(errorListener)
        viewModel.trackChanges.addListener(trackListener)
    }

    private fun unregisterObservers() {
        viewModel.metadataChanges.removeListener(metadataChangedListener)
        viewModel.playbackStateChanges.removeListener(playbackStateListener)
        viewModel.positionChanges.removeListener(positionListener)
        viewModel.playbackErrors.removeListener(errorListener)
        viewModel.trackChanges.removeListener(trackListener)
    }

    private fun updateProgress() {
        // Position and progress are passed as two separate percentages from the model.
        pacView.setProgress(viewModel.getPositionPercent(), viewModel.getProgressPercent())
    }

    fun isPacHidden(): Boolean {
        // This matches the hide branch of updatePacVisibility: the player is hidden exactly when
        // the model is not playing.
        return !viewModel.isPlaying()
    }

    fun isExpanded(): Boolean {
        return viewModel.isPlayerExpanded()
    }

    fun collapse() {
        // Updates the model flag before the view and sends no statistics event itself.
        viewModel.setPlayerExpanded(false)
        pacView.collapsePlayer()
    }

    fun expand() {
        viewModel.setPlayerExpanded(true)
        pacView.expandPlayer()
    }

    /**
     * This reverses init: unsubscribe() balances the earlier subscribe() and the observers are
     * removed.
     */
    fun reset() {
        viewModel.unsubscribe()
        pacView.resetTrackText()
        unregisterObservers()
    }

    companion object {
        private const val TAG = "8708"
    }
}

/*
 * Binds a live-playback control surface to the views of a PlayerControlsBinding: it passes seek
 * bar gestures to two registered callbacks, switches buttons between enabled, visible and gone,
 * fades progress bars and labels, and writes progress values and accessibility text. The seek bar
 * listeners share the userDragging, progressChangeCount and seeking flags with updateLiveProgress
 * and hidePlayerSubtitle. seeking is set by a drag start or by clicks on back20sButton or
 * forward20sButton, and it is cleared only by hidePlayerSubtitle when no drag is under way.
 * updateLiveProgress throws unless seeking is true. DragControl dragging is switched off while the
 * seek bar is being touched.
 */
package app.player.controls

import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.core.view.isInvisible
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.ui.binding.PlayerControlsBinding
import com.quarator.sounds.R
import app.common2.fadeIn
import app.common2.fadeInIfHidden
import app.common2.fadeOut

class PlayerControlsView(
    private val binding: PlayerControlsBinding,
    private val playerDragControl: DragControl,
) : LivePlayerControls {
    private val mediaButton = binding.mediaButtonView
    private val back20sButton = binding.playButton
    private val forward20sButton = binding.skipButton
    private val forwardToLiveButton = binding.nextButton
    private val backToStartButton = binding.previousButton
    private val seekBar = binding.progressSeekBar
    private val determinateProgress = binding.loadingProgress
    private val indeterminateProgress = binding.bufferProgress
    private val progressLabel = binding.titleText
    private val livePulseIcon = binding.artworkView
    private val liveIndicator = binding.infoContainer
    private val timingLayout = binding.footerLayout

    /**
     * Guards the progress bar swap in showPlayerTitle and resetPlayerState, so a repeated call in
     * the same state does nothing and does not restart the fades.
     */
    private var loadingShown = false

    /**
     * Returned by isPlaying and required to be true by updateLiveProgress.
     */
    private var seeking = false

    // True while the user drags the seek bar thumb
    private var userDragging = false

    // Number of progress changes during the current drag
    private var progressChangeCount = 0

    /**
     * Both listeners are null until set; events that arrive before registration are dropped by the
     * safe calls.
     */
    private var onSeekDragListener: ((Int) -> Unit)? = null
    /**
     * The second argument is the number of progress changes in the drag; a user change outside a
     * drag always reports 0.
     */
    private var onSeekEndedListener: ((Int, Int) -> Unit)? = null

    /**
     * Read once at construction and returned as-is by getPlaybackPosition.
     */
    private val indicatorSize = binding.root.resources.getDimensionPixelSize(
        R.dimen.live_pulse_indicator_size
    )
    /**
     * create can return null, which is why the start and stop calls use safe calls.
     */
    private val pulseAnimation =
        AnimatedVectorDrawableCompat.create(
            binding.root.context,
            R.drawable.animated_live_pulse_indicator
        )

    init {
        binding.progressSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // A drag of three moves ending at 40 sends 3 calls to the drag listener, then
                // onStopTrackingTouch reports (40, 3); a user change without tracking goes
                // straight to the end listener.
                if (userDragging) {
                    progressChangeCount++
                    onSeekDragListener?.invoke(progress)
                } else if (fromUser) {
                    val changeCount = 0
                    onSeekEndedListener?.invoke(progress, changeCount)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Reset before the flag is raised, so the count covers only this drag.
                progressChangeCount = 0
                seeking = true
                userDragging = true
                // The touch listener below also disables dragging on any action other than
                // ACTION_UP, so both paths agree while the thumb is held.
                playerDragControl.setDragEnabled(false)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                userDragging = false
                onSeekEndedListener?.invoke(seekBar.progress, progressChangeCount)
                playerDragControl.setDragEnabled(true)
            }
        })

        // Player dragging is only enabled again once the touch is released
        binding.progressSeekBar.setOnTouchListener { _, motionEvent: MotionEvent ->
            playerDragControl.setDragEnabled(motionEvent.action == MotionEvent.ACTION_UP)
            // Returning false leaves the event unconsumed, so the SeekBar still tracks the touch
            // and the change listener keeps firing.
            false
        }

        // The drawable is attached once here; showLiveBadge and hideLiveLoading only start and
        // stop it.
        livePulseIcon.setImageDrawable(pulseAnimation)
    }

    override fun setSeekDragListener(onSeekDragListener: (Int) -> Unit) {
        this.onSeekDragListener = onSeekDragListener
    }

    override fun setSeekEndListener(onSeekEndedListener: (Int, Int) -> Unit) {
        this.onSeekEndedListener = onSeekEndedListener
    }

    override fun showPlayerControls() {
        seekBar.alpha = 1.0f
    }

    override fun hidePlayerControls() {
        back20sButton.isEnabled = false
        back20sButton.visibility = View.GONE
    }

    override fun showPlayerLoading() {
        forward20sButton.isEnabled = true
        forward20sButton.visibility = View.VISIBLE
    }

    override fun hidePlayerLoading() {
        seekBar.isEnabled = true
        seekBar.thumb.alpha = 255
    }

    override fun setPlayClickListener(onClickListener: () -> Unit) {
        // seeking is raised before the callback runs, so a call to updateLiveProgress made from
        // inside the callback does not throw.
        forward20sButton.setOnClickListener {
            seeking = true
            onClickListener.invoke()
        }
    }

    override fun showPlayerError() {
        // The button stays in the layout but is disabled, unlike showPlayerSubtitle, which sets it
        // to GONE.
        forward20sButton.isEnabled = false
        forward20sButton.visibility = View.VISIBLE
    }

    override fun hidePlayerError() {
        back20sButton.isEnabled = true
        back20sButton.visibility = View.VISIBLE
    }

    override fun showPlayerTitle() {
        // Swaps the determinate progress bar for the indeterminate one
        if (!loadingShown) {
            loadingShown = true
            determinateProgress.fadeOut(300)
            indeterminateProgress.fadeIn(1000)
        }
    }

    override fun resetPlayerState() {
        // Swaps the indeterminate progress bar back for the determinate one
        if (loadingShown) {
            indeterminateProgress.fadeOut(1000)
            determinateProgress.fadeIn(1000)
            loadingShown = false
        }
    }

    override fun setPlayerTitle(primaryTitle: String?) {
        mediaButton.setButtonDescription(primaryTitle)
    }

    override fun showPlayerSubtitle() {
        forward20sButton.isEnabled = false
        forward20sButton.visibility = View.GONE
    }

    override fun hidePlayerSubtitle() {
        // A seek only ends here when the user is not dragging
        if (!userDragging) {
            seeking = false
        }
    }

    override fun showPlayerMoreInfo() {
        seekBar.alpha = 0.5f
    }

    override fun hidePlayerMoreInfo() {
        seekBar.isEnabled = false
        seekBar.thumb.alpha = 0
    }

    override fun setPlayerListener(listener: () -> Unit) {
        mediaButton.setOnMediaButtonClickListener(listener)
    }

    override fun showPlayerShare() {
        mediaButton.hideButton()
    }

    override fun setPlayerShareListener(onClickListener: () -> Unit) {
        back20sButton.setOnClickListener {
            seeking = true
            onClickListener.invoke()
        }
    }

    override fun setLivePrimaryTitle(primaryTitle: String) {
        mediaButton.setPlayDescription(primaryTitle)
    }

    override fun setPrimaryTitle(primaryTitle: String) {
        mediaButton.setPauseDescription(primaryTitle)
    }

    override fun setSecondaryTitle(primaryTitle: String) {
        mediaButton.setNextDescription(primaryTitle)
    }

    override fun hideLiveControls() {
        forwardToLiveButton.isEnabled = true
        forwardToLiveButton.visibility = View.VISIBLE
    }

    override fun showLiveControls() {
        // The fade runs only from INVISIBLE, which hideLiveTitle sets, so repeated calls do not
        // restart it.
        if (progressLabel.isInvisible) {
            progressLabel.fadeIn()
        }
    }

    override fun showLiveLoading() {
        backToStartButton.isEnabled = false
        backToStartButton.visibility = View.VISIBLE
    }

    override fun hideLiveLoading() {
        // Setting INVISIBLE here is what lets the next showLiveBadge pass its check and restart
        // the pulse.
        liveIndicator.visibility = View.INVISIBLE
        pulseAnimation?.stop()
    }

    override fun showLiveSeekBar() {
        forwardToLiveButton.isEnabled = false
        forwardToLiveButton.visibility = View.GONE
    }

    override fun hideLiveSeekBar() {
        backToStartButton.isEnabled = true
        backToStartButton.visibility = View.VISIBLE
    }

    override fun showLiveError() {
        backToStartButton.isEnabled = false
        backToStartButton.visibility = View.GONE
    }

    override fun hideLiveError() {
        forwardToLiveButton.isEnabled = false
        forwardToLiveButton.visibility = View.VISIBLE
    }

    override fun setLiveMoreInfoListener(onClickListener: () -> Unit) {
        // Unlike the two player click listeners, the live listeners do not touch seeking.
        backToStartButton.setOnClickListener { onClickListener.invoke() }
    }

    override fun setLiveShareListener(onClickListener: () -> Unit) {
        forwardToLiveButton.setOnClickListener { onClickListener.invoke() }
    }

    override fun setLiveSecondaryTitle(primaryTitle: String) {
        mediaButton.setPreviousDescription(primaryTitle)
    }

    override fun showLiveBadge() {
        // Fading in and starting the pulse happen together and only from INVISIBLE, so the
        // animation is not restarted while it is already shown.
        if (liveIndicator.isInvisible) {
            liveIndicator.fadeIn()
            pulseAnimation?.start()
        }
    }

    override fun hideLiveTitle() {
        progressLabel.visibility = View.INVISIBLE
    }

    override fun showLiveTitle() {
        mediaButton.resetButton()
    }

    override fun updateLivePlayback(
        timestamp: String,
        playbackPercentage: Int,
        availabilityPercentage: Int,
        isAtLiveEdge: Boolean
    ) {
        // The seek bar and the determinate bar get the same primary and secondary values, so both
        // show the same position.
        seekBar.progress = playbackPercentage
        seekBar.secondaryProgress = availabilityPercentage
        determinateProgress.progress = playbackPercentage
        determinateProgress.secondaryProgress = availabilityPercentage
        // Fades the determinate bar back in if it was hidden, for example after showPlayerTitle
        // faded it out.
        determinateProgress.fadeInIfHidden(300)
        progressLabel.text = timestamp
        updateContentDescription(timestamp, isAtLiveEdge)
    }

    /**
     * Update the progress bars and label while a seek is in progress.
     * @param timestamp the text shown in the progress label.
     * @param seekPercentage the seek position.
     * @param availabilityPercentage the availability position.
     */
    override fun updateLiveProgress(
        timestamp: String, seekPercentage: Int, availabilityPercentage: Int
    ) {
        // The seek bar position is left alone while the user drags it
        if (!isPlaying()) {
            // Precondition: callers must have started a seek through a drag or one of the two
            // player button clicks.
            throw IllegalStateException("Should not be called unless seek in progress")
        } else if (!userDragging) {
            // While the user drags, the thumb position is left to the finger; the secondary
            // progress, the determinate bar and the label still update.
            seekBar.progress = seekPercentage
        }
        seekBar.secondaryProgress = availabilityPercentage
        determinateProgress.progress = seekPercentage
        determinateProgress.secondaryProgress = availabilityPercentage
        progressLabel.text = timestamp
    }

    override fun isPlaying(): Boolean = seeking

    override fun togglePlayback() {
        back20sButton.isEnabled = false
        back20sButton.visibility = View.VISIBLE
    }

    override fun getPlaybackPosition(): Int {
        return indicatorSize
    }

    private fun updateContentDescription(timestamp: String, isAtLiveEdge: Boolean) {
        // At the live edge the description is a fixed string; otherwise the timestamp is formatted
        // into a prefix string, so screen readers hear the current position.
        timingLayout.contentDescription = when (isAtLiveEdge) {
            true -> binding.root.resources.getString(R.string.accessibility_almost_at_live)
            false -> binding.root.resources.getString(
                R.string.live_screen_status_prefix,
                timestamp
            )
        }
    }
}

/*
 * Drives the compact player's seek bar, progress bars, buttons and media button, and reports
 * seeking back through two listeners. Touch and seek callbacks share three pieces of state.
 * isSeeking blocks progress pushes onto the seek bar during a drag. playRequestActive becomes true
 * when a seek or one of two button clicks starts, and it gates buffer updates. seekProgress counts
 * progress changes within one drag. Any touch on the seek bar turns DragControl dragging off until
 * the finger lifts, and hasShownControls makes the swap between the determinate and indeterminate
 * bars happen once per direction.
 */
package app.player.controls

import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.common2.fadeIn
import app.common2.fadeInIfHidden
import app.common2.fadeOut
import app.ui.binding.CompactPlayerBinding
import app.ui.util.DurationFormatter
import com.quarator.sounds.R

class PlayerControlsViewImpl(
    private val binding: CompactPlayerBinding,
    private val playerDragControl: DragControl
) : OnDemandPlayerControls {
    /**
     * Read once from resources, in pixels; getPlaybackPosition returns this value unchanged.
     */
    private val dimension: Int = binding.root.resources.getDimensionPixelSize(R.dimen.playback_position)
    private val mediaButton: MediaButtonView = binding.mediaButtonView
    private val forward20sButton: ImageButton = binding.skipButton
    private val back20sButton: ImageButton = binding.playButton
    private val nextItemButton: ImageButton = binding.nextButton
    private val previousItemButton: ImageButton = binding.previousButton
    private val seekBar: SeekBar = binding.seekBar
    private val progressDeterminate: ProgressBar = binding.progressBar
    private val progressIndeterminate: ProgressBar = binding.bufferBar
    private val progressLabel: TextView = binding.titleText
    private val durationLabel: TextView = binding.timeText
    private val timingLayout: ConstraintLayout = binding.footerLayout

    /**
     * Set later by setSeekDragListener and setSeekEndListener; events before that are dropped by
     * the null-safe calls.
     */
    private var onSeekDragListener: ((Int) -> Unit)? = null
    private var onSeekEndListener: ((Int, Int) -> Unit)? = null
    /**
     * Number of onProgressChanged calls during the current drag, reset at drag start; a drag
     * through positions 10, 11 and 12 ends with 3.
     */
    private var seekProgress: Int = 0
    private var hasShownControls: Boolean = false
    /**
     * Set true at seek start and by the forward20sButton and back20sButton click handlers. It is
     * cleared only through hidePlayerSubtitle, and only while no drag is in progress.
     */
    private var playRequestActive: Boolean = false
    private var isSeeking: Boolean = false

    init {
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // During a drag every change goes to the drag listener. Outside a drag, a change
                // flagged fromUser is reported as a finished seek with a change count of 0, and
                // programmatic updates report nothing.
                if (isSeeking) {
                    seekProgress++
                    onSeekDragListener?.invoke(progress)
                } else if (fromUser) {
                    onSeekEndListener?.invoke(progress, 0)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // The counter is reset before isSeeking is set, so the drag's first progress
                // change counts from zero; DragControl dragging stays off for the gesture.
                seekProgress = 0
                isSeeking = true
                playRequestActive = true
                playerDragControl.setDragEnabled(false)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // isSeeking is cleared before the end listener runs, so any progress update it
                // triggers reaches the seek bar again.
                isSeeking = false
                onSeekEndListener?.invoke(seekBar.progress, seekProgress)
                playerDragControl.setDragEnabled(true)
            }
        })

        // Runs before SeekBar handles the event: any action other than ACTION_UP disables dragging
        // and ACTION_UP re-enables it. Returning false leaves the event to the SeekBar, so its
        // tracking callbacks still fire.
        seekBar.setOnTouchListener { _, event ->
            playerDragControl.setDragEnabled(event.action == MotionEvent.ACTION_UP)
            false
        }
    }

    override fun setOnDemandMoreInfoListener(onClickListener: () -> Unit) {
        previousItemButton.setOnClickListener { onClickListener() }
    }

    override fun showPlayerControls() {
        seekBar.alpha = 1f
    }

    override fun setSeekEndListener(onSeekEndedListener: (Int, Int) -> Unit) {
        onSeekEndListener = onSeekEndedListener
    }

    override fun setOnDemandShareListener(onClickListener: () -> Unit) {
        nextItemButton.setOnClickListener { onClickListener() }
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

    override fun isPlaying(): Boolean {
        return playRequestActive
    }

    override fun togglePlayback() {
        back20sButton.isEnabled = false
        back20sButton.visibility = View.VISIBLE
    }

    override fun hideOnDemandLoading() {
        nextItemButton.isEnabled = true
    }

    override fun setSeekDragListener(onSeekDragListener: (Int) -> Unit) {
        this.onSeekDragListener = onSeekDragListener
    }

    override fun showPlayerError() {
        forward20sButton.isEnabled = false
        forward20sButton.visibility = View.VISIBLE
    }

    override fun hidePlayerError() {
        back20sButton.isEnabled = true
        back20sButton.visibility = View.VISIBLE
    }

    override fun setPlayClickListener(onClickListener: () -> Unit) {
        forward20sButton.setOnClickListener {
            playRequestActive = true
            onClickListener()
        }
    }

    override fun showPlayerTitle() {
        // Runs once until resetPlayerState: the determinate bar fades out with 300L and the
        // buffering bar fades in with 1000L, and repeated calls do nothing.
        if (!hasShownControls) {
            hasShownControls = true
            progressDeterminate.fadeOut(300L)
            progressIndeterminate.fadeIn(1000L)
        }
    }

    override fun setPrimaryTitle(primaryTitle: String) {
        mediaButton.setPauseDescription(primaryTitle)
    }

    override fun setSecondaryTitle(primaryTitle: String) {
        mediaButton.setNextDescription(primaryTitle)
    }

    override fun showPlayerShare() {
        mediaButton.hideButton()
    }

    override fun setPlayerTitle(primaryTitle: String?) {
        mediaButton.setButtonDescription(primaryTitle)
    }

    override fun showOnDemandTitle() {
        previousItemButton.isEnabled = false
    }

    override fun showPlayerSubtitle() {
        forward20sButton.isEnabled = false
        forward20sButton.visibility = View.GONE
    }

    override fun hidePlayerSubtitle() {
        // While a drag is in progress the flag stays true, as set at drag start.
        if (!isSeeking) {
            playRequestActive = false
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

    override fun setPlayerShareListener(onClickListener: () -> Unit) {
        back20sButton.setOnClickListener {
            playRequestActive = true
            onClickListener()
        }
    }

    override fun resetPlayerState() {
        // Reverses showPlayerTitle only if it ran, and clears the flag so the next showPlayerTitle
        // fades again.
        if (hasShownControls) {
            progressIndeterminate.fadeOut(1000L)
            progressDeterminate.fadeIn(1000L)
            hasShownControls = false
        }
    }

    override fun updateOnDemandProgress(progressInSeconds: Int, durationInSeconds: Int) {
        // Percent of duration computed through doubles and truncated: 30 of 120 seconds gives 25.
        // With durationInSeconds 0, a progress of 0 gives NaN and toInt returns 0, while any
        // positive progress gives Infinity and toInt returns Int.MAX_VALUE.
        val progress = (progressInSeconds.toDouble() / durationInSeconds.toDouble() * 100).toInt()
        // The seek bar is left alone during a drag so the thumb stays where the user holds it; the
        // determinate bar still updates.
        if (!isSeeking) {
            seekBar.progress = progress
        }
        progressDeterminate.progress = progress

        progressDeterminate.fadeInIfHidden(300L)

        // Secondary progress is fixed at 100, the top of the percent scale, on both bars.
        seekBar.secondaryProgress = 100
        progressDeterminate.secondaryProgress = 100

        progressLabel.text = DurationFormatter.formatDuration(progressInSeconds)
        durationLabel.text = DurationFormatter.formatDuration(durationInSeconds)

        updateContentDescription(progressInSeconds, durationInSeconds)
    }

    override fun showOnDemandControls() {
        previousItemButton.isEnabled = true
    }

    override fun hideOnDemandControls() {
        nextItemButton.isEnabled = false
    }

    override fun getPlaybackPosition(): Int {
        return dimension
    }

    override fun updateOnDemandBuffer(progressInSeconds: Int, progressPct: Int) {
        // Takes a ready percentage and updates position only while playRequestActive; otherwise
        // the call changes nothing. The duration label and content description stay as
        // updateOnDemandProgress set them.
        if (isPlaying()) {
            if (!isSeeking) {
                seekBar.progress = progressPct
            }
            progressDeterminate.progress = progressPct
            progressLabel.text = DurationFormatter.formatDuration(progressInSeconds)
        }
    }

    /**
     * Puts spoken progress and duration words into time_spoken_description and sets the result on
     * the whole timing layout; it is refreshed on each updateOnDemandProgress.
     */
    private fun updateContentDescription(progressInSeconds: Int, durationInSeconds: Int) {
        val resources = binding.root.resources
        val formatter = DurationFormatter
        val progressString = formatter.formatDurationWords(progressInSeconds, resources)
        val durationString = formatter.formatDurationWords(durationInSeconds, resources)

        val timeRemaining = resources.getString(
            R.string.time_spoken_description, progressString, durationString)

        timingLayout.contentDescription = timeRemaining
    }
}

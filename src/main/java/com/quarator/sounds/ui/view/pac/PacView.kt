/*
 * Binds the pac layout's title, track, progress and media button views and exposes setters for
 * them. It also owns a PacTransitionCoordinator, built in init, and forwards expand, collapse,
 * show, hide and listener calls to it. Title and track text go straight to the text views, while
 * progress updates are posted to the root view's thread. A single flag tracks whether
 * indeterminate progress is showing, so the start and stop calls only cross-fade the two progress
 * bars when that state actually changes.
 */
package com.quarator.sounds.ui.view.pac

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.quarator.sounds.R
import com.quarator.sounds.ui.view.accessibility.ClickAccessibilityDelegate
import com.quarator.sounds.ui.view.player.MediaButtonViewImpl
import com.quarator.sounds.ui.view.widget.CustomBottomSheetBehaviour
import com.quarator.sounds.util.Logger
import app.common2.fadeIn
import app.common2.fadeInIfHidden
import app.common2.fadeOut
import app.common2.joinNonEmpty
import app.ui.pac.PacTitleAnimator

class PacView(
        view: View,
        setAccessibilityEnabled: (Boolean) -> Unit,
        bottomSheetBehaviour: CustomBottomSheetBehaviour<View>,
        tabSlideCallback: (Float) -> Unit,
        bottomSheetContainer: ViewGroup,
        playerFragmentContainer: ViewGroup) {

    private val rootView: View = view
    private val primaryTitleView = rootView.findViewById<TextView>(R.id.pac_primary_title)
    private val secondaryTitleView = rootView.findViewById<TextView>(R.id.pac_secondary_title)
    private val trackNowPlayingTitleView = rootView.findViewById<TextView>(R.id.pac_track_now_playing_title)
    private val trackView = rootView.findViewById<TextView>(R.id.pac_track)
    private val mediaButton = rootView.findViewById<MediaButtonViewImpl>(R.id.pac_media_button)
    private val progressAndMediaButtonLayout = rootView.findViewById<ConstraintLayout>(R.id.pac_progress_and_media_button)
    private val determinateProgress = rootView.findViewById<ProgressBar>(R.id.pac_progress_determinate)
    private val indeterminateProgress = rootView.findViewById<ProgressBar>(R.id.pac_progress_indeterminate)
    /**
     * Animates the four text views together; it runs only between startMarquee and stopMarquee.
     */
    private val marqueeController = PacTitleAnimator(trackNowPlayingTitleView, trackView, primaryTitleView, secondaryTitleView)
    /**
     * True while the indeterminate bar is the visible one; it keeps repeated start or stop calls
     * from fading the bars again.
     */
    private var indeterminateShown = false
    private val transitionCoordinator: PacTransitionCoordinator

    init {
        // The coordinator sets the peek height and registers its callback in its own init, before
        // update() runs below.
        transitionCoordinator = PacTransitionCoordinator(bottomSheetBehaviour, tabSlideCallback, rootView, setAccessibilityEnabled, bottomSheetContainer, playerFragmentContainer)

        Logger.instance.log("8708", "PacView init")
        bottomSheetBehaviour.update()

        // A TextView's marquee scrolling runs only while the view is selected or focused, so these
        // three are selected up front.
        primaryTitleView.isSelected = true
        secondaryTitleView.isSelected = true
        trackView.isSelected = true
    }

    /**
     * These four setters forward text to the media button's next, pause, play and previous
     * descriptions in turn; each method's name is not a guide to the description it sets.
     */
    fun setMediaTitle(primaryTitle: String) {
        mediaButton.setNextDescription(primaryTitle)
    }

    fun setMediaContentDescription(contentDescriptionPlayableTitle: String) {
        mediaButton.setPauseDescription(contentDescriptionPlayableTitle)
    }

    fun setMediaPlayableTitle(contentDescriptionPlayableTitle: String) {
        mediaButton.setPlayDescription(contentDescriptionPlayableTitle)
    }

    fun setMediaSubtitle(primaryTitle: String) {
        mediaButton.setPreviousDescription(primaryTitle)
    }

    fun stopMarquee() {
        marqueeController.resetAnimations()
    }

    fun collapsePlayer() {
        Logger.instance.log("8708", "PacView.collapsePlayer()")
        transitionCoordinator.collapsePlayer()
    }

    fun expandPlayer() {
        Logger.instance.log("8708", "PacView.expandPlayer()")
        transitionCoordinator.expandPlayer()
    }

    fun hidePlayer() {
        Logger.instance.log("8708", "PacView.hide()")
        transitionCoordinator.hide()
    }

    fun updateBottomSheet() {
        transitionCoordinator.updateBottomSheet()
    }

    fun setCollapsePlayerListener(listener: () -> Unit) {
        Logger.instance.log("8708", "PacView.setCollapsePlayerListener()")
        transitionCoordinator.collapseListener = listener
    }

    fun setExpandPlayerListener(listener: () -> Unit) {
        Logger.instance.log("8708", "PacView.setExpandPlayerListener()")
        transitionCoordinator.expandListener = listener
    }

    fun setMediaButtonListener(listener: () -> Unit) {
        // Clicks anywhere on the combined progress and media button layout reach the listener, and
        // the media button's accessibility click action calls the same listener.
        progressAndMediaButtonLayout.setOnClickListener(PacViewClickListener(listener))
        mediaButton.accessibilityDelegate = ClickAccessibilityDelegate({ listener() }, "")
    }

    fun setPacClickListener(listener: () -> Unit) {
        transitionCoordinator.setPacClickListener(listener)
    }

    fun setProgress(playbackPercentage: Int, availabilityPercentage: Int) {
        // All progress updates are posted to the view's UI thread, so callers on other threads
        // reach the views through it.
        rootView.post {
            // Playback and availability are drawn on the one determinate bar as its primary and
            // secondary progress.
            determinateProgress.progress = playbackPercentage
            determinateProgress.secondaryProgress = availabilityPercentage
            determinateProgress.fadeInIfHidden(300)
        }
    }

    fun setTitles(first: String, secondaryTitle: String?) {
        primaryTitleView.text = first
        secondaryTitleView.text = secondaryTitle ?: ""
        // INVISIBLE, unlike GONE, keeps the secondary title's layout space, so the primary title
        // does not shift when there is no secondary title.
        secondaryTitleView.visibility = if (secondaryTitle == null) View.INVISIBLE else View.VISIBLE

        // The array holds the prefix string, the primary title and the possibly null secondary
        // title, and joinNonEmpty joins them with ". ".
        rootView.contentDescription =
                arrayOf(rootView.context.getString(R.string.pac_accessibility_content_desc_prefix), first, secondaryTitle)
                        .joinNonEmpty(". ")
    }

    fun setTrackInfo(artistName: String, trackName: String?) {
        // For example, artist "A" and track "B" give "A: B", and a null track gives just "A".
        trackView.text = trackName?.let {
            "$artistName: $trackName"
        } ?: artistName
    }

    fun showPlayer() {
        Logger.instance.log("8708", "PacView.show()")
        transitionCoordinator.show()
    }

    // Auxiliary message functions
    fun setGeolocationBlockedMessage() {
        // Only the text changes: if setTitles left the secondary title INVISIBLE, this message
        // stays hidden.
        secondaryTitleView.setText(rootView.resources.getText(R.string.problem_playing_geolocation_blocked))
    }

    fun setProblemPlayingMessage() {
        secondaryTitleView.setText(rootView.resources.getText(R.string.problem_playing))
    }

    // Indeterminate Progress
    fun startIndeterminateProgress() {
        if (!indeterminateShown) {
            indeterminateShown = true
            // The determinate bar fades out faster (300) than the indeterminate bar fades in
            // (1000).
            determinateProgress.fadeOut(300)
            indeterminateProgress.fadeIn(1000)
        }
    }

    fun stopIndeterminateProgress() {
        // This reverses startIndeterminateProgress, using 1000 for both fades.
        if (indeterminateShown) {
            indeterminateShown = false
            indeterminateProgress.fadeOut(1000)
            determinateProgress.fadeIn(1000)
        }
    }

    fun enableMediaButton() {
        // Only sets clickable to true; nothing in this class sets it back to false.
        mediaButton.isClickable = true
    }

    fun clearMediaButton() {
        mediaButton.resetButton()
    }

    fun setMediaButtonTitle(playableTitleText: String?) {
        mediaButton.setButtonDescription(playableTitleText)
    }

    fun startMarquee() {
        marqueeController.startAnimations()
    }
}

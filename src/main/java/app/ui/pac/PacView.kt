/*
 * Drives the views of a media player binding: title and subtitle text, determinate and
 * indeterminate progress bars, and the media button's descriptions, clickability and visibility.
 * Title text animation goes to a PacTitleAnimator, and expand, collapse, hide, show and the sheet
 * listeners go to a BottomSheetTitleController; both are built once at construction. A private
 * loading flag switches between the two progress bars, so repeated start or stop calls do not
 * restart their fades. The touch area and progress values are applied through runAfterLayout,
 * after the views have been laid out.
 */
package app.ui.pac

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import com.quarator.sounds.util.Logger
import app.common2.fadeIn
import app.common2.fadeInIfHidden
import app.common2.fadeOut
import app.common2.joinNonEmpty
import app.common2.runAfterLayout
import app.player.controls.MediaButtonView
import app.ui.binding.MediaPlayerBinding
import com.quarator.sounds.R
import com.quarator.sounds.ui.view.widget.CustomBottomSheetBehaviour

/**
 * The accessibility, slide-callback, sheet-behaviour and container arguments are used only to
 * build the bottom sheet controller; the binding is kept for later updates.
 */
class PacView(
    private val binding: MediaPlayerBinding,
    setAccessibilityEnabled: (Boolean) -> Unit,
    bottomSheetBehaviour: CustomBottomSheetBehaviour<View>,
    tabSlideCallback: (Float) -> Unit,
    bottomSheetContainer: ViewGroup,
    playerFragmentContainer: ViewGroup,
) {
    private val titleView = binding.titleText
    private val subtitleView = binding.subtitleText
    /**
     * The now-playing title and the track line use the binding's duration and elapsed text views.
     */
    private val trackNowPlayingTitleView = binding.durationText
    private val trackView = binding.elapsedText
    private val mediaButton: MediaButtonView = binding.playButton
    private val progressAndMediaButtonLayout = binding.controlsLayout
    private val determinateProgress = binding.progressBar
    private val indeterminateProgress = binding.secondaryProgressBar

    private val trackTextController = PacTitleAnimator(
        pacTrackNowPlayingTitle = trackNowPlayingTitleView,
        pacTrackView = trackView,
        pacPrimaryTitle = titleView,
        pacSecondaryTitle = subtitleView
    )

    private val bottomSheetController = BottomSheetTitleController(
        bottomSheetBehaviour = bottomSheetBehaviour,
        tabSlideCallback = tabSlideCallback,
        binding,
        setAccessibilityEnabled = setAccessibilityEnabled,
        bottomSheetContainer = bottomSheetContainer,
        playerFragmentContainer = playerFragmentContainer
    )

    init {
        bottomSheetBehaviour.apply {
            Logger.d("8708", "PacView init")
            logState()
        }

        // TextViews only marquee-scroll while selected, so this lets long text scroll when the
        // layout enables marquee ellipsizing.
        titleView.isSelected = true
        subtitleView.isSelected = true
        trackView.isSelected = true

        // Let touches anywhere on the progress/button layout reach the media button
        progressAndMediaButtonLayout.runAfterLayout {
            val mediaButtonRect = Rect()
            // The layout's drawing rect is in its own coordinates, which TouchDelegate expects, so
            // touches anywhere inside the layout are forwarded to the button.
            progressAndMediaButtonLayout.getDrawingRect(mediaButtonRect)
            // TouchDelegate needs a View, so the delegate is set only when the button is one.
            if (mediaButton is View) {
                progressAndMediaButtonLayout.touchDelegate = TouchDelegate(mediaButtonRect, mediaButton)
            }
        }
    }

    /**
     * Starts false, so calling stopLoading before startLoading has no effect.
     */
    private var loading = false
    fun stopLoading() {
        if (loading) {
            loading = false
            // Stopping fades the spinner out and the bar in, both over 1000 ms.
            indeterminateProgress.fadeOut(1000)
            determinateProgress.fadeIn(1000)
        }
    }

    fun resetMediaButton() {
        mediaButton.resetButton()
    }

    fun resetTrackText() {
        trackTextController.resetAnimations()
    }

    /**
     * Only the media button's next-action description receives this text; the title views are not
     * changed.
     */
    fun setPrimaryTitle(primaryTitle: String) {
        mediaButton.setNextDescription(primaryTitle)
    }

    fun setMediaButtonDescription(contentDescriptionPlayableTitle: String) {
        mediaButton.setPauseDescription(contentDescriptionPlayableTitle)
    }

    fun setPlayButtonDescription(contentDescriptionPlayableTitle: String) {
        mediaButton.setPlayDescription(contentDescriptionPlayableTitle)
    }

    /**
     * Sets the button's previous-action description; the title views are not changed.
     */
    fun setMediaButtonTitle(primaryTitle: String) {
        mediaButton.setPreviousDescription(primaryTitle)
    }

    /**
     * Sets no text here; it starts the animator's title animations.
     */
    fun clearTrackInfo() {
        trackTextController.startAnimations()
    }

    fun collapsePlayer() {
        Logger.d("8708", "PacView.collapsePlayer()")
        bottomSheetController.collapse()
    }

    fun disableMediaButton() {
        mediaButton.setClickable(false)
    }

    fun enableMediaButton() {
        mediaButton.setClickable(true)
    }

    fun expandPlayer() {
        Logger.d("8708", "PacView.expandPlayer()")
        bottomSheetController.expand()
    }

    fun hidePlayer() {
        Logger.d("8708", "PacView.hide()")
        bottomSheetController.hide()
    }

    /**
     * Only asks the sheet controller to update its layout; no hide or collapse is requested.
     */
    fun dismissPlayer() {
        bottomSheetController.updateLayout()
    }

    fun setCollapsePlayerListener(listener: (Boolean) -> Unit) {
        Logger.d("8708", "PacView.setCollapsePlayerListener()")
        bottomSheetController.collapsedListener = listener
    }

    fun setExpandPlayerListener(listener: (Boolean) -> Unit) {
        Logger.d("8708", "PacView.setExpandPlayerListener()")
        bottomSheetController.expandedListener = listener
    }

    fun setMediaButtonClickListener(listener: () -> Unit) {
        mediaButton.setOnMediaButtonClickListener(listener)
    }

    /**
     * The closed listener is registered as the sheet controller's tap listener.
     */
    fun setOnPlayerClosedListener(listener: () -> Unit) {
        bottomSheetController.setOnTapListener(listener)
    }

    /**
     * Both progress values are set together after layout, and the bar fades in over 300 ms only if
     * hidden.
     */
    fun setProgress(progress: Int, secondaryProgress: Int) {
        binding.root.runAfterLayout {
            determinateProgress.progress = progress
            determinateProgress.secondaryProgress = secondaryProgress
            determinateProgress.fadeInIfHidden(300)
        }
    }

    fun setTitles(titles: PacTitles, trackNowPlayingAccessibilityLabel: TrackAccessibilityLabel?) {
        // The title template takes one argument; the subtitle template receives the placeholder
        // list spread as varargs, so the list length must match the template's format arguments.
        val mainTitle = titleView.resources.getString(titles.titleTemplateResId, titles.title)
        val subtitle =
            subtitleView.resources.getString(titles.subtitleTemplateResId, *titles.subtitlePlaceholderValues.toTypedArray())

        titleView.text = mainTitle
        subtitleView.text = subtitle

        // The root's description is made from the fixed player label, both formatted titles and,
        // if given, the formatted track label, joined by joinNonEmpty with ". "; a null label puts
        // null in the array.
        binding.root.contentDescription = arrayOf(
            binding.root.resources.getString(R.string.player_content_description),
            mainTitle,
            subtitle,
            trackNowPlayingAccessibilityLabel?.let {
                binding.root.resources.getString(
                    it.labelTemplateResId,
                    it.trackName,
                    it.artistName
                )
            }
        ).joinNonEmpty(". ")
    }

    fun setArtistAndTrack(artistName: String, trackName: String?) {
        // For example, "Artist" and "Song" give "Artist: Song", while a null track name gives just
        // "Artist".
        trackView.text = artistName + if (trackName != null) ": $trackName" else ""
    }

    fun showPlayer() {
        Logger.d("8708", "PacView.show()")
        bottomSheetController.show()
    }

    fun setSubtitle(message: String) {
        subtitleView.setText(message)
    }

    /**
     * Only the first call after a stop acts: the bar fades out in 300 ms while the spinner fades
     * in over 1000 ms.
     */
    fun startLoading() {
        if (!loading) {
            loading = true
            determinateProgress.fadeOut(300)
            indeterminateProgress.fadeIn(1000)
        }
    }

    /**
     * Resetting the state here hides the button rather than calling resetButton.
     */
    fun resetMediaButtonState() {
        mediaButton.hideButton()
    }

    fun setMediaButtonTitleText(primaryTitle: String) {
        mediaButton.setButtonDescription(primaryTitle)
    }
}

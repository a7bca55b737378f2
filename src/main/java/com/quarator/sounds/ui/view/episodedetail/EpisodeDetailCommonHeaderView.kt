/*
 * Binds the episode-detail header layout and exposes it through EpisodeDetailHeaderView setters,
 * so the code driving the screen never touches Android views itself. All child views are looked up
 * once, when the object is built from rootView. Download and subscribe buttons go through
 * controller objects, and delete, retry and download prompts go through the DeleteDownloadDialog
 * passed in. Play and pause calls are routed to the shared MediaButtonView. Subclasses reach the
 * programme image, its placeholder and the download button through protected fields.
 */
package com.quarator.sounds.ui.view.episodedetail

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.quarator.sounds.R
import app.download.DeleteDownloadDialog
import com.quarator.sounds.downloads.DownloadState
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder
import app.player.controls.MediaButtonView
import com.quarator.sounds.ui.view.player.MediaButtonViewImpl
import com.quarator.sounds.ui.view.utils.FadeOnPressedLinearLayout
import app.sharing.ActionButtonController
import app.sharing.ShareActionType
import app.ui.binding.ImageTextBinding
import com.quarator.sounds.ui.view.widget.DownloadButtonController
import com.quarator.sounds.util.ViewAnimations
import java.net.URL

internal abstract class EpisodeDetailCommonHeaderView(private val rootView: View, private val downloadActions: DeleteDownloadDialog, private val accessibilityDelegateFactory: AccessibilityDelegateBuilder = AccessibilityDelegateBuilder()) : EpisodeDetailHeaderView {

    private val primaryTitleView: TextView = rootView.findViewById(R.id.primary_title)
    private val secondaryTitleView: TextView = rootView.findViewById(R.id.secondary_title)
    private val tertiaryTitleView: TextView = rootView.findViewById(R.id.tertiary_title)
    protected val programmeImageView: ImageView = rootView.findViewById(R.id.programme_image)
    protected val programmeImagePlaceholderView: ImageView = rootView.findViewById(R.id.programme_image_placeholder)
    private val liveBadgeView: TextView = rootView.findViewById(R.id.live_badge)
    private val startAndEndTimeLabel: TextView = rootView.findViewById(R.id.start_and_end_time_label)
    private val moreOptionsButton: View = rootView.findViewById(R.id.btn_more_options)
    private val subscribeButton: View = rootView.findViewById(R.id.btn_subscribe)
    /**
     * The three banner overlays are searched for inside the banner_overlay container rather than
     * across the whole root, so each lookup stays within that container.
     */
    private val guidanceWarningOverlay = rootView.findViewById<View>(R.id.banner_overlay).findViewById<View>(R.id.guidance_warning)
    private val futureEpisodeMessageOverlay = rootView.findViewById<View>(R.id.banner_overlay).findViewById<View>(R.id.future_episode_message)
    private val pastBroadcastMessageOverlay = rootView.findViewById<View>(R.id.banner_overlay).findViewById<View>(R.id.past_broadcast_message)
    private val buttonLayout: ConstraintLayout = rootView.findViewById(R.id.button_layout)
    private val mediaButton: MediaButtonView = rootView.findViewById<MediaButtonViewImpl>(R.id.episode_detail_media_button)
    private val showAllEpisodesLayout: LinearLayout = rootView.findViewById<FadeOnPressedLinearLayout>(R.id.show_all_episodes)
    private val horizontalDivider1: View = rootView.findViewById(R.id.horiz_divider_1)
    private val horizontalDivider2: View = rootView.findViewById(R.id.horiz_divider_2)
    private val mediaProgressBar: ProgressBar = rootView.findViewById(R.id.media_btn_progress_determinate)
    protected val downloadButtonView: View = rootView.findViewById(R.id.btn_download)
    /**
     * Resolves the same btn_download id as downloadButtonView, so visibility changes and the click
     * listener land on one view.
     */
    private val downloadClickView: View = rootView.findViewById(R.id.btn_download)
    private val downloadButtonWidget: DownloadButtonController = DownloadButtonController(downloadClickView)
    private val subscribeButtonWidget = ActionButtonController(ImageTextBinding.bind(subscribeButton), ShareActionType.SUBSCRIBE)

    /**
     * The controller is initialised only when the button is shown; hiding it leaves the
     * controller's current state untouched.
     */
    override fun showDownloadButton(show: Boolean, downloadState: DownloadState, show_overlays: Boolean) {
        downloadButtonView.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            downloadButtonWidget.initialiseDownloadState(downloadState, show_overlays)
        }
    }

    override fun setStartAndEndTime(startAndEndTime: String?) {
        startAndEndTimeLabel.text = startAndEndTime
        ViewAnimations.onTextUpdated(startAndEndTimeLabel)
    }

    /**
     * Sets both the spoken description and a custom accessibility action label, each resolved from
     * string resource ids through the button's own resources.
     */
    override fun setMoreOptionsAccessibility(@StringRes contentDescription: Int, @StringRes action: Int) {
        val resources = moreOptionsButton.resources
        moreOptionsButton.contentDescription = resources.getString(contentDescription)
        val accessibilityDelegateBuilder = AccessibilityDelegateBuilder()
        moreOptionsButton.accessibilityDelegate = accessibilityDelegateBuilder.build(resources.getString(action))
    }

    override fun hideLiveBadge() {
        liveBadgeView.visibility = View.GONE
    }

    override fun setButtonLayoutVisible(visible: Boolean) {
        buttonLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setDownloadState(downloadState: DownloadState, show_overlays: Boolean) {
        downloadButtonWidget.updateDownloadState(downloadState, show_overlays)
    }

    /**
     * Reads back the URL stored in the image view's tag by setProgrammeImageUrl, or null if none
     * was stored; the cast fails if the tag holds any other type.
     */
    override fun getProgrammeImageUrl(): URL? = programmeImageView.tag as URL?

    override fun setPastBroadcastAccessibility() {
        val context = rootView.context
        // Uses the injected factory so the past-broadcast overlay announces the go-to-live action
        // to accessibility services.
        val accessibilityDelegateBuilder = accessibilityDelegateFactory.build(context.resources.getString(R.string.go_to_live_detail_action))
        pastBroadcastMessageOverlay.accessibilityDelegate = accessibilityDelegateBuilder
    }

    override fun setSubscribeButtonVisible(visible: Boolean) {
        subscribeButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun resetMediaButton() {
        mediaButton.resetButton()
    }

    override fun setDownloadProgress(downloadProgress: Int) {
        downloadButtonWidget.setDownloadProgress(downloadProgress)
    }

    /**
     * Shows the delete confirmation right away and hands it the callback, rather than storing the
     * callback for later.
     */
    override fun setDeleteDownloadAction(deleteDownloadAction: () -> Unit) {
        downloadActions.showDeleteConfirmation(deleteDownloadAction)
    }

    /**
     * Passing null for a title leaves that TextView empty; every TextView is then told its text
     * changed, whether or not it did.
     */
    override fun setTitles(primaryTitle: String?, secondaryTitle: String?, tertiaryTitle: String?) {
        primaryTitleView.text = primaryTitle
        secondaryTitleView.text = secondaryTitle
        tertiaryTitleView.text = tertiaryTitle

        ViewAnimations.onTextUpdated(primaryTitleView)
        ViewAnimations.onTextUpdated(secondaryTitleView)
        ViewAnimations.onTextUpdated(tertiaryTitleView)
    }

    /**
     * Stores the URL only as a tag and loads no image; the bitmap arrives separately through
     * setImage.
     */
    override fun setProgrammeImageUrl(imageUrl: URL?) {
        programmeImageView.tag = imageUrl
    }

    override fun setDownloadClickListener(clickListener: (() -> Unit)?) {
        // Wrapping the nullable callback means a listener is always installed, so a null argument
        // leaves the view clickable but doing nothing.
        downloadClickView.setOnClickListener { clickListener?.invoke() }
    }

    override fun showLiveBadge() {
        liveBadgeView.visibility = View.VISIBLE
    }

    override fun setSubscribeClickListener(clickListener: (() -> Unit)?) {
        subscribeButton.setOnClickListener { clickListener?.invoke() }
    }

    override fun setPastBroadcastClickListener(clickListener: (() -> Unit)?) {
        pastBroadcastMessageOverlay.setOnClickListener { clickListener?.invoke() }
    }

    /**
     * Only plays haptic feedback on the subscribe controller; the add or remove look is set
     * through setSubscribedState.
     */
    override fun refreshSubscribeButton() {
        subscribeButtonWidget.playHapticFeedback()
    }

    /**
     * The image becomes INVISIBLE rather than GONE, so it keeps its space while the placeholder
     * shows; setImage reverses all three steps.
     */
    override fun clearProgrammeImage() {
        programmeImageView.setImageBitmap(null)
        programmeImageView.visibility = View.INVISIBLE
        programmeImagePlaceholderView.visibility = View.VISIBLE
    }

    override fun setMoreOptionsVisible(visible: Boolean) {
        moreOptionsButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setMediaButtonTitle(primaryTitle: String) {
        mediaButton.setPreviousDescription(primaryTitle)
    }

    override fun setMediaButtonClickListener(clickListener: (() -> Unit)?) {
        mediaButton.setOnMediaButtonClickListener { clickListener?.invoke() }
    }

    override fun setDeleteAndRetryActions(deleteDownloadAction: () -> Unit, retryDownloadAction: () -> Unit) {
        downloadActions.showDownloadFailed(deleteDownloadAction, retryDownloadAction)
    }

    /**
     * The list entry and both dividers always share one visibility, so no divider is left showing
     * without its entry.
     */
    override fun setShowAllEpisodesVisible(visible: Boolean) {
        if (visible) {
            showAllEpisodesLayout.visibility = View.VISIBLE
            horizontalDivider1.visibility = View.VISIBLE
            horizontalDivider2.visibility = View.VISIBLE
        } else {
            showAllEpisodesLayout.visibility = View.GONE
            horizontalDivider1.visibility = View.GONE
            horizontalDivider2.visibility = View.GONE
        }
    }

    override fun setShowAllEpisodesClickListener(clickListener: (() -> Unit)?) {
        showAllEpisodesLayout.setOnClickListener { clickListener?.invoke() }
    }

    override fun setMoreOptionsClickListener(clickListener: (() -> Unit)?) {
        moreOptionsButton.setOnClickListener { clickListener?.invoke() }
    }

    /**
     * True shows the remove state and false the add state; show_overlays is passed through
     * unchanged.
     */
    override fun setSubscribedState(isSubscribed: Boolean, show_overlays: Boolean) {
        if (isSubscribed) {
            subscribeButtonWidget.showRemoveState(show_overlays)
        } else {
            subscribeButtonWidget.showAddState(show_overlays)
        }
    }

    /**
     * Like the other dialog setters, this opens the download prompt at once with both callbacks.
     */
    override fun setDownloadActions(downloadAction: () -> Unit, goToSettingsActions: () -> Unit) {
        downloadActions.showDownloadPrompt(downloadAction, goToSettingsActions)
    }

    override fun hideStartAndEndTime() {
        startAndEndTimeLabel.visibility = View.GONE
    }

    /**
     * Secondary progress is drawn on the same determinate bar as setProgress; Android's
     * ProgressBar clamps both values to its range.
     */
    override fun setSecondaryProgress(secondaryProgress: Int) {
        mediaProgressBar.secondaryProgress = secondaryProgress
    }

    /**
     * The three overlays are set independently. For example, (null, false, true) hides the
     * guidance warning, shows the future-episode message and shows the past-broadcast message.
     */
    override fun updateBannerOverlays(guidanceWarningMessage: String?, isAvailable: Boolean, isPastBroadcastMessage: Boolean) {
        if (guidanceWarningMessage != null) {
            guidanceWarningOverlay.visibility = View.VISIBLE
            // The message text is written only when the overlay is shown, so a hidden overlay
            // keeps whatever text it last had.
            guidanceWarningOverlay.findViewById<TextView>(R.id.guidance_message_view).text = guidanceWarningMessage
        } else {
            guidanceWarningOverlay.visibility = View.GONE
        }

        // The future-episode message is the inverse of isAvailable: it is visible only while the
        // episode is not available.
        if (isAvailable) {
            futureEpisodeMessageOverlay.visibility = View.GONE
        } else {
            futureEpisodeMessageOverlay.visibility = View.VISIBLE
        }

        if (isPastBroadcastMessage) {
            pastBroadcastMessageOverlay.visibility = View.VISIBLE
        } else {
            pastBroadcastMessageOverlay.visibility = View.GONE
        }
    }

    override fun setProgress(progress: Int) {
        mediaProgressBar.progress = progress
    }

    /**
     * The primary title goes to the media button's next description, while setMediaButtonTitle
     * writes the same kind of value to its previous description.
     */
    override fun setMediaButtonPrimaryTitle(primaryTitle: String) {
        mediaButton.setNextDescription(primaryTitle)
    }

    override fun setMediaButtonSubtitle(primaryTitle: String) {
        mediaButton.setButtonDescription(primaryTitle)
    }

    /**
     * Shows the bitmap and hides the placeholder with GONE, the reverse of clearProgrammeImage.
     */
    override fun setImage(bitmap: Bitmap) {
        programmeImageView.setImageBitmap(bitmap)
        programmeImageView.visibility = View.VISIBLE
        programmeImagePlaceholderView.visibility = View.GONE
    }

    override fun setProgressVisible(visible: Boolean) {
        mediaProgressBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Showing the play state only updates the media button's description with the title.
     */
    override fun showPlayButton(primaryTitle: String) {
        setMediaButtonSubtitle(primaryTitle)
    }

    /**
     * The pause state is produced by resetting the media button, not by setting any text.
     */
    override fun showPauseButton() {
        resetMediaButton()
    }

    /**
     * A play click records the title as the previous description; onPauseClicked records it as the
     * next description instead.
     */
    override fun onPlayClicked(primaryTitle: String) {
        setMediaButtonTitle(primaryTitle)
    }

    override fun onPauseClicked(primaryTitle: String) {
        setMediaButtonPrimaryTitle(primaryTitle)
    }
}

/*
 * Implements ImageHeaderView by routing each interface call to one view of an
 * ItemProfileHeaderBinding, and the routing does not follow the names. Descriptions go to the
 * media button, the primary click goes to the right-hand actions and the tertiary click goes to
 * the left-hand actions. The image URL is kept as the image view's tag, which setUrl, getImageUrl
 * and the ImageComponent from getViewModel all share. Listeners are stored in fields and also
 * wired straight onto the views when set.
 */
package app.header

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder
import app.sharing.ActionButtonController
import app.sharing.ShareActionType
import app.textlayout.ImageComponent
import app.ui.binding.ItemProfileHeaderBinding
import com.quarator.sounds.ui.view.player.MediaButtonViewImpl
import java.net.URL
import app.common2.fadeIn

/**
 * [ImageHeaderView] backed by the views of a [ItemProfileHeaderBinding].
 */
class ProgrammeHeaderView(
    binding: ItemProfileHeaderBinding
) : ImageHeaderView {

    private val root: ConstraintLayout = binding.root
    private val synopsisView: TextView = binding.durationText
    private val imageView: ImageView = binding.artworkImage
    private val primaryTitleView: TextView = binding.subtitleText
    private val secondaryTitleView: TextView = binding.timeText
    private val tertiaryTitleView: TextView = binding.statusText
    private val episodesTitleView: TextView = binding.titleText
    private val playButton: MediaButtonViewImpl = binding.mediaButton
    private val loadingSpinner: ProgressBar = binding.progressBar
    private val bottomSpacer: Space = binding.spacer
    private val subscribeButtonRoot: View = binding.rightActions.root
    private val shareButtonRoot: View = binding.leftActions.root
    /**
     * The right-hand actions serve as subscribe and the left-hand ones as share; setSubscribed and
     * setActionsVisible act through these two controllers.
     */
    private val subscribeButtonController: ActionButtonController = ActionButtonController(binding.rightActions, ShareActionType.SUBSCRIBE)
    private val shareButtonController: ActionButtonController = ActionButtonController(binding.leftActions, ShareActionType.SHARE)
    /**
     * These fields hold only the last value given; clicks run through the lambdas set on the
     * views, which capture the value themselves.
     */
    private var subscribeClickListener: (() -> Unit)? = null
    private var shareClickListener: (() -> Unit)? = null
    private var playClickListener: (() -> Unit)? = null

    override fun setImageDescription(contentDescription: String) =
        playButton.setButtonDescription(contentDescription)

    /**
     * fadeIn runs even when bitmap is null, so the view animates in with no image.
     */
    override fun setImage(bitmap: Bitmap?) {
        imageView.setImageBitmap(bitmap)
        imageView.fadeIn()
    }

    /**
     * Only the episodes title is hidden; collapse makes it visible again, and setCaption sets its
     * text.
     */
    override fun clearContent() {
        episodesTitleView.visibility = View.GONE
    }

    override fun setCaption(text: String) =
        episodesTitleView.setText(text)

    override fun setTitleDescription(contentDescription: String) =
        playButton.setPlayDescription(contentDescription)

    /**
     * Toggles the subscribe action's root; GONE also frees its space in the layout.
     */
    override fun setImageVisible(visible: Boolean) {
        subscribeButtonRoot.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setSubtitleDescription(contentDescription: String) =
        playButton.setNextDescription(contentDescription)

    override fun setTitles(
        primary: String?,
        secondary: String?,
        tertiary: String?
    ) {
        primaryTitleView.text = primary
        secondaryTitleView.text = secondary
        tertiaryTitleView.text = tertiary
    }

    /**
     * Returns whatever URL setUrl or the view model's setImageUrl stored last; the cast throws if
     * the tag holds some other type.
     */
    override fun getImageUrl(): URL? =
        imageView.tag as URL?

    override fun showPlaceholder() {
        // Each call posts its own hide, so calls at 0 s and 2 s both show the spinner, and it
        // disappears at 3 s, one second after the second call.
        loadingSpinner.visibility = View.VISIBLE

        // The spinner is hidden again after three seconds.
        root.postDelayed({
            loadingSpinner.visibility = View.GONE
        }, 3000L)
    }

    override fun reset() =
        subscribeButtonController.playHapticFeedback()

    override fun setSubscribed(isSubscribed: Boolean) {
        if (isSubscribed) {
            subscribeButtonController.showRemoveState()
        } else {
            subscribeButtonController.showAddState()
        }
    }

    override fun setOnPrimaryClick(value: (() -> Unit)?) {
        subscribeClickListener = value
        // Because the lambda captures value, passing null leaves a click listener on the view that
        // does nothing, not an absent one.
        subscribeButtonRoot.setOnClickListener {
            value?.invoke()
        }
    }

    /**
     * Null clears the text and hides the view; any other string, even an empty one, is shown.
     */
    override fun setBodyText(bodyText: String?) {
        if (bodyText == null) {
            synopsisView.setText("")
            synopsisView.visibility = View.GONE
        } else {
            synopsisView.text = bodyText
            synopsisView.visibility = View.VISIBLE
        }
    }

    override fun setOnSecondaryClick(value: (() -> Unit)?) {
        playClickListener = value
        playButton.setOnClickListener {
            value?.invoke()
        }
    }

    override fun setUrl(value: URL?) =
        imageView.setTag(value)

    /**
     * Replaces any earlier delegate on the share action's root.
     */
    override fun setAccessibilityText(accessibilityString: String) {
        val delegate = AccessibilityDelegateBuilder().createDelegate(accessibilityString)
        shareButtonRoot.accessibilityDelegate = delegate
    }

    override fun hideButtons() {
        playButton.visibility = View.GONE
    }

    override fun showButtons() {
        playButton.visibility = View.VISIBLE
    }

    override fun setOnTertiaryClick(value: (() -> Unit)?) {
        shareClickListener = value
        shareButtonRoot.setOnClickListener {
            value?.invoke()
        }
    }

    override fun setLinkDescription(contentDescription: String) {
        playButton.resetButton()
    }

    /**
     * Each call returns a new object. All of them act on the same image and root views.
     */
    override fun getViewModel(): ImageComponent =
        object : ImageComponent {
            // Drops the shown bitmap before storing the new tag, so the view never pairs the new
            // URL with the previous image.
            override fun setImageUrl(imageUrl: URL?) {
                imageView.setImageBitmap(null)
                imageView.setTag(imageUrl)
            }

            override val rootView: View = root

            // Both sizes read 0 until the image view has been through a layout pass.
            override val artworkHeight: Int
                get() = imageView.measuredHeight

            override val artworkWidth: Int
                get() = imageView.measuredWidth
        }

    /**
     * Only false changes visibility; true resets the share controller's add state and leaves the
     * root's visibility as it was.
     */
    override fun setActionsVisible(visible: Boolean) {
        if (visible) shareButtonController.resetAddState()
        else shareButtonRoot.visibility = View.GONE
    }

    override fun dismiss() {
        bottomSpacer.visibility = View.VISIBLE
    }

    /**
     * INVISIBLE keeps the image's space in the layout, unlike the GONE used elsewhere in this
     * class.
     */
    override fun expand() {
        imageView.setImageBitmap(null)
        imageView.visibility = View.INVISIBLE
    }

    /**
     * Undoes clearContent by showing the episodes title again.
     */
    override fun collapse() {
        episodesTitleView.visibility = View.VISIBLE
    }
}

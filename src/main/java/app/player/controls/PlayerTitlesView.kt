/*
 * Drives the header of the player panel from a promo-panel binding. It holds three stacked title
 * lines, a play-queue title and count, a programme image and a pressable area around the titles.
 * Callers set titles, images and listeners, and each setter also updates that view's accessibility
 * delegate. A more-info control lives in a nested header panel: setMoreInfoListener shows it and
 * reset hides it again. The loading and placeholder messages share the bottom line with setTitles,
 * so whichever call runs last decides its text.
 */
package app.player.controls

import android.graphics.Bitmap
import android.view.View
import android.graphics.drawable.BitmapDrawable
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.common2.fadeIn
import app.common2.isTouchExplorationEnabled
import app.ui.binding.PromoPanelBinding
import com.quarator.sounds.R
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder

class PlayerTitlesView(
    private val binding: PromoPanelBinding,
    private val accessibilityDelegateProvider: AccessibilityDelegateBuilder = AccessibilityDelegateBuilder()
) : PlayerHeaderView {
    private val topTitle = binding.firstText
    private val middleTitle = binding.secondText
    private val bottomTitle = binding.thirdText
    private val playQueueTitle = binding.labelText
    private val playQueueItemCount = binding.bottomText
    private val imagesContainer = binding.iconPanel
    private val titlesHitArea = binding.pressableLayout

    override fun showLoadingTitle() {
        bottomTitle.setText(R.string.player_loading)
        bottomTitle.isVisible = true
    }

    override fun setContentDescription(contentDescription: String) {
        titlesHitArea.contentDescription = contentDescription
    }

    override fun showPlaceholderArtwork() {}

    override fun setArtwork(image: Bitmap) {}

    override fun setArtworkClickListener(onClick: () -> Unit) {
        titlesHitArea.setOnClickListener { onClick() }
    }

    /**
     * With a null listener the panel is still shown and the click handler is attached, but
     * clicking does nothing.
     */
    override fun setMoreInfoListener(moreInfoListener: (() -> Unit)?) {
        binding.headerPanel.root.visibility = View.VISIBLE

        binding.headerPanel.firstText.contentDescription = binding.root.resources.getString(R.string.a11y_player_more_info)
        binding.headerPanel.firstText.accessibilityDelegate = AccessibilityDelegateBuilder().createDelegate(
            binding.root.resources.getString(R.string.a11y_hold_for_more_info)
        )

        // Under touch exploration the click goes to the more-info button itself
        if (binding.root.context.isTouchExplorationEnabled) {
            binding.headerPanel.firstText.setOnClickListener {
                moreInfoListener?.invoke()
            }
        } else {
            binding.headerPanel.secondText.setOnClickListener {
                moreInfoListener?.invoke()
            }
        }
    }

    override fun showPlaceholderTitle() {
        bottomTitle.setText(R.string.player_waiting)
        bottomTitle.isVisible = true
    }

    override fun showPlaceholderProgrammeImage() {
        imagesContainer.imageView.setImageResource(R.drawable.product_placeholder)
    }

    override fun setProgrammeImage(image: Bitmap) {
        // Only a BitmapDrawable with the same pixels (per Bitmap.sameAs) skips the reload.
        // Any other drawable, including the placeholder, always triggers a swap and fade.
        val currentImageDrawable = imagesContainer.imageView.drawable as? BitmapDrawable
        if (currentImageDrawable == null || !image.sameAs(currentImageDrawable.bitmap)) {
            // The view is made invisible before the new bitmap is set, so the new image is not
            // shown at once and fadeIn is left to reveal it.
            imagesContainer.imageView.isInvisible = true
            imagesContainer.imageView.setImageBitmap(image)
            imagesContainer.imageView.fadeIn()
        }
    }

    override fun setStationClickListener(onClick: () -> Unit) {
    }

    fun setPlayQueueClickListener(onClick: () -> Unit) {
        playQueueTitle.setOnClickListener { onClick() }
    }

    /**
     * stationTitle is not read here; only the three title lines change.
     */
    override fun setTitles(
        top: String?,
        middle: String?,
        bottom: String?,
        stationTitle: String?
    ) {
        // Each non-null title sets its text and marks the view selected, the state TextView
        // marquee scrolling needs; a null title leaves the old text in place and only hides the
        // view.
        top?.let {
            topTitle.text = it
            topTitle.isSelected = true
        }
        // A missing top title uses gone and frees its space, while missing middle or bottom titles
        // use invisible and keep theirs. For example, setTitles("A", null, "C", x) shows A and C
        // with an empty gap between them.
        topTitle.isGone = top == null

        middle?.let {
            middleTitle.text = it
            middleTitle.isSelected = true
        }
        middleTitle.isInvisible = middle == null

        bottom?.let {
            bottomTitle.text = it
            bottomTitle.isSelected = true
        }
        bottomTitle.isInvisible = bottom == null

        // The hit-area description is reapplied on every setTitles call, whatever the titles are.
        setHitAreaAccessibility()
    }

    fun setPlayQueueCountLabel(labelTemplateResId: Int, currentPosition: Int, itemCount: Int) {
        // itemCount picks the plural form, and currentPosition and itemCount fill the format
        // arguments in that order. For position 3 of 10 the template gets 3 and 10 and uses the
        // form for 10 items.
        playQueueItemCount.text = binding.root.context.resources.getQuantityString(labelTemplateResId, itemCount, currentPosition, itemCount)
    }

    fun setPlayQueueTitle(title: String) {
        playQueueTitle.text = title
        // The play-queue title's accessibility description is rebuilt from the new title each time
        // it changes.
        setTitleAccessibility(title)
    }

    fun showPlayQueueCount() {
        playQueueItemCount.isVisible = true
    }

    fun hidePlayQueueCount() {
        playQueueItemCount.isGone = true
    }

    fun showPlayQueueTitle() {
        // Selection goes on and off with visibility, so the title scrolls only while it is shown.
        playQueueTitle.isVisible = true
        playQueueTitle.isSelected = true
    }

    fun hidePlayQueueTitle() {
        playQueueTitle.isSelected = false
        playQueueTitle.isGone = true
    }

    override fun reset() {
        // Only the more-info header panel is hidden; the titles, images and play-queue views keep
        // their state.
        binding.headerPanel.root.isGone = true
    }

    private fun setTitleAccessibility(title: String) {
        val queueInformationDescription = binding.root.resources.getString(R.string.a11y_player_current_item_in_play_queue, title)
        playQueueTitle.accessibilityDelegate = accessibilityDelegateProvider.createDelegate(queueInformationDescription)
    }

    private fun setHitAreaAccessibility() {
        val hitAreaDescription = binding.root.resources.getString(R.string.a11y_player_session_end_description)
        titlesHitArea.accessibilityDelegate = accessibilityDelegateProvider.createDelegate(hitAreaDescription)
    }

}

/*
 * Fills a MediaItemBinding as a PlayerHeaderView: title rows, station logo artwork, programme
 * image, and accessibility for both tappable areas. setTitles writes the three text rows and then
 * replaces the accessibility delegates on the station image and on the title container, so those
 * delegates follow the latest station title. The programme image is swapped in with a fade unless
 * the same pixels are already shown. Loading and placeholder text go into the bottom row, which
 * setTitles hides when there is no bottom line.
 */
package app.player.controls

import android.content.res.Resources
import android.graphics.Bitmap
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import app.common2.fadeIn
import app.image4.ArtworkDrawableFactory
import app.image4.RoundedDrawableFactory
import app.ui.binding.MediaItemBinding
import com.quarator.sounds.R
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder
import com.quarator.sounds.ui.view.utils.FadeOnPressedLinearLayout

class PlayerArtworkPresenter(
    private val binding: MediaItemBinding,
    val resources: Resources,
    private val accessibilityDelegateProvider: AccessibilityDelegateBuilder = AccessibilityDelegateBuilder()
) : PlayerHeaderView {
    /**
     * The title container takes the artwork click listener and the default accessibility delegate,
     * while the station image gets its own delegate.
     */
    private val titlesHitArea: FadeOnPressedLinearLayout = binding.itemContainer

    override fun reset() {}

    override fun showLoadingTitle() {
        // Only the text changes here, so if the last setTitles had no bottom line the row stays
        // invisible.
        binding.durationText.setText(R.string.art_player_loading)
    }

    override fun setArtwork(image: Bitmap) {
        val drawable = ArtworkDrawableFactory()
            .create(image.width, resources, image)
        binding.headerBinding.pressableImage.setImageDrawable(drawable)
    }

    override fun setArtworkClickListener(onClick: () -> Unit) {
        titlesHitArea.setOnClickListener { onClick() }
    }

    /**
     * top is always written, so null clears the first row, while middle and bottom keep their
     * previous text when null. Selecting a TextView lets it run a marquee when the layout uses
     * that ellipsize mode.
     */
    override fun setTitles(top: String?, middle: String?, bottom: String?, stationTitle: String?) {
        binding.statusText.text = top
        binding.statusText.isSelected = true
        middle?.let {
            binding.subtitleText.text = middle
            binding.subtitleText.isSelected = true
        }
        bottom?.let {
            binding.durationText.text = bottom
            binding.durationText.isSelected = true
        }
        // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when the
        // bottom line comes and goes.
        binding.durationText.visibility = if (bottom == null) View.INVISIBLE else View.VISIBLE

        // Runs on every setTitles call, so the click action label names the current station; both
        // delegates are new objects each time.
        setStationAccessibility(stationTitle)
        applyDefaultAccessibility()
    }

    override fun showPlaceholderTitle() {
        binding.durationText.setText(R.string.art_player_settings_placeholder)
    }

    override fun setMoreInfoListener(moreInfoListener: (() -> Unit)?) {
    }

    /**
     * Sets the image's click handler and a fixed spoken description; the click action's label
     * comes from the StationAccessibilityDelegate that setTitles installs.
     */
    override fun setStationClickListener(onClick: () -> Unit) {
        binding.headerBinding.pressableImage.setOnClickListener {
            onClick()
        }
        with (binding.root.resources) {
            binding.headerBinding.pressableImage.contentDescription = getString(R.string.art_player_station_logo_description)
        }
    }

    override fun setContentDescription(contentDescription: String) {
        binding.root.contentDescription = contentDescription
    }

    override fun showPlaceholderArtwork() {
        binding.headerBinding.pressableImage.setImageResource(R.drawable.player_placeholder_image)
    }

    override fun setProgrammeImage(image: Bitmap) {
        val drawable = RoundedDrawableFactory().create(image.width, resources, image)
        (binding.headerBinding.imageView.drawable as? RoundedBitmapDrawable)
            ?.let {
                // The same bitmap is already shown, so skip reloading and fading it in
                if (image.sameAs(it.bitmap)) {
                    return
                }
            }

        // Hidden first so the new drawable does not appear at once, before fadeIn runs.
        binding.headerBinding.imageView.visibility = View.INVISIBLE
        binding.headerBinding.imageView.setImageDrawable(drawable)
        binding.headerBinding.imageView.fadeIn()
    }

    override fun showPlaceholderProgrammeImage() {
        binding.headerBinding.imageView.setImageResource(R.drawable.player_placeholder_image)
    }

    private fun setStationAccessibility(stationTitle: String?) {
        binding.headerBinding.pressableImage.accessibilityDelegate = StationAccessibilityDelegate(stationTitle, this)
    }

    private fun applyDefaultAccessibility() {
        val accessibilityLabel = binding.root.resources.getString(R.string.now_playing_station)
        titlesHitArea.accessibilityDelegate =
            accessibilityDelegateProvider.createDelegate(accessibilityLabel)
    }

    /**
     * Nested rather than inner, so it holds the presenter only to read its resources. It adds a
     * labelled click action to the node and uses an empty station name when the title is null.
     */
    class StationAccessibilityDelegate(
        private val stationTitle: String?,
        private val presenter: PlayerArtworkPresenter
    ): View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)

            info.addAction(AccessibilityNodeInfo.AccessibilityAction(
                    AccessibilityNodeInfo.ACTION_CLICK,
                    presenter.resources.getString(R.string.show_station_for, stationTitle ?: ""))
            )
        }
    }
}

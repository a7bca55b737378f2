/*
 * Wraps an icon pair in which the first image closes the player and the second is the share
 * button. The constructor sets up both at once: the close click calls the optional listener, which
 * does nothing when null, and the share button gets a label chosen by stream type plus a hold
 * hint. The share action itself is attached later through setShareClickListener.
 */
package app.player.controls

import android.content.res.Resources
import android.view.View
import app.ui.binding.IconPairBinding
import com.quarator.sounds.R
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder

class ShareButtonView(
    private val binding: IconPairBinding,
    closeListener: (() -> Unit)?,
    private val shareButtonType: StreamType,
) : ShareButton {

    private val closeChevron: View = binding.firstImage
    private val playerShare: View = binding.secondImage

    /**
     * The close listener is captured here and is not stored, so it cannot be swapped after
     * construction.
     */
    init {
        closeChevron.setOnClickListener {
            closeListener?.invoke()
        }

        setupShareButton()
    }

    private fun setupShareButton() {
        val resources = binding.root.resources
        val title = getShareButtonLabel(resources)
        val hint = resources.getString(R.string.player_share_button_hint)
        playerShare.contentDescription = title
        playerShare.accessibilityDelegate = AccessibilityDelegateBuilder().createDelegate(hint)
    }

    private fun getShareButtonLabel(resources: Resources): String {
        // The when has no else branch, so it must cover every StreamType value; adding a stream
        // type means adding a label here.
        return when (shareButtonType) {
            StreamType.LIVE -> resources.getString(R.string.player_share_live_button_label)
            StreamType.ONDEMAND -> resources.getString(R.string.player_share_on_demand_button_label)
        }
    }

    override fun setShareClickListener(onClick: () -> Unit) {
        playerShare.setOnClickListener { onClick() }
    }
}

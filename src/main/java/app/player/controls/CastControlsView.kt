/*
 * Drives the cast and more-menu controls of a SectionBinding's content panel. The title text shows
 * the connected device or a cast prompt, and the cast button tracks session state and device
 * availability. The close button and the subtitle text act as the more button and show countdown
 * or error state. Idle, countdown, error, connecting and speed-menu-hide updates are posted
 * through GlobalScope to the main dispatcher, so they apply after the call returns, while the
 * other methods change views on the calling thread.
 */
package app.player.controls

import android.view.View
import androidx.core.content.ContextCompat
import app.ui.binding.SectionBinding
import app.ui.util.DurationFormatter
import com.quarator.sounds.R
import com.quarator.sounds.cast.CastManager
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CastControlsView(
    private val binding: SectionBinding,
    private val trackNowPlayingView: TrackNowPlayingView,
    onCastDialogOpenedCallback: () -> Unit
) : CastControls {

    private val castLabel = binding.contentPanel.titleText
    private val castButton = binding.contentPanel.castButton
    private val sleepTimerButton = binding.contentPanel.closeButton
    private val sleepTimerLabel = binding.contentPanel.subtitleText
    /**
     * Resolved once at construction; hideCastSpeedMenu applies it as the close button's colour
     * filter and showCastConnecting clears that filter.
     */
    private val defaultColor = ContextCompat.getColor(binding.root.context, R.color.light)
    private val accessibilityHelper = AccessibilityDelegateBuilder()

    init {
        // The close button is announced with the more-menu description, matching its role as the
        // click target set in setCastMoreListener.
        val string = binding.root.context.getString(R.string.more_menu_button_descr)
        sleepTimerButton.accessibilityDelegate = accessibilityHelper.createDelegate(string)
        castButton.setUpCastButton(onCastDialogOpenedCallback)
    }

    override fun setCastVisible(visible: Boolean) {
    }

    override fun hideCastButton() {
    }

    override fun setCastLabel(label: String) {
    }

    override fun getCastMenuView(): TrackNowPlayingView {
        return trackNowPlayingView
    }

    override fun setCastClickListener(onClickListener: () -> Unit) {
    }

    override fun setCastDisconnectListener(onClickListener: () -> Unit) {
    }

    override fun updateCastSession(sessionState: CastManager.SessionState, connectedDeviceName: String?) {
        val resources = binding.root.resources
        // A null device name falls back to the no-device string, so the content description always
        // has a name while the icon depends on the state alone.
        val deviceName = connectedDeviceName ?: resources.getString(R.string.cast_button_no_device_selected)
        castButton.updateIconForState(sessionState)
        castButton.updateContentDescription(sessionState, deviceName)
    }

    override fun setCastMoreListener(onClickListener: () -> Unit) {
        sleepTimerButton.setOnClickListener { onClickListener() }
    }

    override fun showCastIdle() {
        GlobalScope.launch(Dispatchers.Main) {
            sleepTimerLabel.setVisibility(View.VISIBLE)
        }
    }

    override fun showCastCountdown(label: String, totalSecondsRemaining: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            // The visible label takes the given text while the spoken description reads
            // totalSecondsRemaining in words, so the two can differ.
            sleepTimerLabel.text = label
            val resources = sleepTimerButton.resources
            sleepTimerButton.contentDescription = resources.getString(
                R.string.cast_countdown_content_descr,
                DurationFormatter.formatDurationWords(totalSecondsRemaining, resources)
            )
        }
    }

    override fun showCastError() {
        GlobalScope.launch(Dispatchers.Main) {
            // Hides the subtitle label that showCastIdle makes visible; the error description
            // stays until a countdown sets a new one.
            sleepTimerLabel.visibility = View.GONE
            sleepTimerButton.contentDescription = sleepTimerButton.resources.getString(R.string.cast_error)
        }
    }

    override fun hideCastError() {
    }

    override fun setCastSpeed(speed: String) {
    }

    override fun setCastDeviceName(deviceName: String?) {
        val resources = binding.root.resources
        val displayName = deviceName ?: resources.getString(R.string.cast_button_no_device_selected)
        // Same label setup as hideCastConnecting, but with the device or no-device text in the
        // light colour rather than the cast-at text in violet.
        castLabel.setVisibility(View.VISIBLE)
        castLabel.setSelected(true)
        castLabel.text = displayName
        castLabel.setTextColor(ContextCompat.getColor(castLabel.context, R.color.light))
    }

    override fun updateCastAvailability(isCastSupported: Boolean, hasAvailableDevices: Boolean) {
        castButton.updateVisibility(isCastSupported, hasAvailableDevices)
    }

    override fun showCastSpeedMenu() {
        // Only hides the title label; setCastDeviceName or hideCastConnecting make it visible
        // again.
        castLabel.visibility = View.GONE
    }

    override fun showCastConnecting() {
        GlobalScope.launch(Dispatchers.Main) {
            sleepTimerButton.clearColorFilter()
        }
    }

    override fun hideCastConnecting() {
        val string = binding.root.resources.getString(R.string.cast_at)
        castLabel.visibility = View.VISIBLE
        castLabel.setSelected(true)
        castLabel.text = string
        castLabel.setTextColor(ContextCompat.getColor(castLabel.context, R.color.violet))
    }

    override fun hideCastSpeedMenu() {
        GlobalScope.launch(Dispatchers.Main) {
            sleepTimerButton.setColorFilter(defaultColor)
        }
    }
}

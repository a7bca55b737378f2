/*
 * Drives the cast bar of a player footer as a CastControls implementation. Each cast event becomes
 * a change of visibility, text, colour, content description or click listener on views reached
 * through footerBinding.contentPanel. Accessibility delegates and the cast button are wired once
 * in init, so the binding must already be inflated. Several methods post their work to the main
 * dispatcher through GlobalScope, while others write straight away, so a later direct call can
 * land before an earlier posted one. The now-playing view is held only to be handed back from
 * getCastMenuView.
 */
package app.player.controls

import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import androidx.core.content.ContextCompat
import app.ui.binding.CastBarBinding
import app.ui.binding.SectionHeaderBinding
import app.ui.util.DurationFormatter
import com.quarator.sounds.R
import com.quarator.sounds.cast.CastManager
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PlayerFooterPresenter(
    private val footerBinding: SectionHeaderBinding,
    private val trackNowPlayingView: TrackNowPlayingViewImpl,
    onCastDialogOpenedCallback: () -> Unit
) : CastControls {

    /**
     * Re-read from footerBinding on every access rather than stored, so each use goes through the
     * binding's contentPanel.
     */
    private val bottomRowSection: CastBarBinding
        get() = footerBinding.contentPanel

    /**
     * One builder creates all three accessibility delegates assigned in init.
     */
    private val accessibilityHelper = AccessibilityDelegateBuilder()

    /**
     * Runs once per presenter; the dialog callback is handed only to the cast button here and is
     * not kept as a field.
     */
    init {
        initPlayAccessibility()
        initPlaybackAccessibility()
        initSkipAccessibility()
        setupCastButton(onCastDialogOpenedCallback)
    }

    private fun setupCastButton(onCastDialogOpenedCallback: () -> Unit) {
        bottomRowSection.castButton.setUpCastButton(onCastDialogOpenedCallback)
    }

    private fun initPlayAccessibility() {
        // run resolves the string against the root view's context, and let assigns the built
        // delegate to actionButton.
        footerBinding.root.context
            .run { accessibilityHelper.createDelegate(getString(R.string.close_cast_dialog_cd)) }
            .let { bottomRowSection.actionButton.accessibilityDelegate = it }
    }

    private fun initSkipAccessibility() {
        footerBinding.root.context
            .run { accessibilityHelper.createDelegate(getString(R.string.set_playback_speed_cd)) }
            .let { bottomRowSection.actionsContainer.accessibilityDelegate = it }
    }

    private fun initPlaybackAccessibility() {
        footerBinding.root.context
            .run { accessibilityHelper.createDelegate(getString(R.string.cast_volume)) }
            .let { bottomRowSection.closeButton.accessibilityDelegate = it }
    }

    /**
     * INVISIBLE keeps the close button's layout space, so neighbouring views do not shift when it
     * toggles.
     */
    override fun setCastVisible(isVisible: Boolean) {
        bottomRowSection.closeButton.visibility = if (isVisible) VISIBLE else INVISIBLE
    }

    override fun hideCastButton() {
        bottomRowSection.root.visibility = VISIBLE
    }

    /**
     * setCastLabel and hideCastError write the same two targets, the timeText colour and the
     * actionsContainer description, so whichever runs last decides them; here the label becomes
     * the format argument of the support string.
     */
    override fun setCastLabel(label: String) {
        val castButtonContainer = bottomRowSection.timeText

        val colorInt = ContextCompat.getColor(castButtonContainer.context, R.color.labelText)
        castButtonContainer.setTextColor(colorInt)

        val castSupportLabel = footerBinding.root.resources.getString(R.string.whats_on_cast_support_label, label)
        bottomRowSection.actionsContainer.contentDescription = castSupportLabel
    }

    override fun hideCastError() {
        val castButtonContainer = bottomRowSection.timeText
        val colorInt = ContextCompat.getColor(castButtonContainer.context, R.color.primaryText)
        castButtonContainer.setTextColor(colorInt)

        val errorRetryLabel = footerBinding.root.resources.getString(R.string.whats_on_idle_cast_button_cd)
        bottomRowSection.actionsContainer.contentDescription = errorRetryLabel
    }

    override fun showCastError() {
        // Posted to the main thread; subtitleText is hidden with GONE, which showCastIdle later
        // reverses with VISIBLE.
        GlobalScope.launch(Main) {
            val errorColourRetry = footerBinding.root.resources.getString(R.string.retry_cast_error_cd)

            bottomRowSection.subtitleText.visibility = View.GONE
            bottomRowSection.actionButton.contentDescription = errorColourRetry
        }
    }

    override fun hideCastConnecting() {
        // Shares titleText with setCastDeviceName; this path uses the primaryText colour and the
        // device path uses labelText, and showCastSpeedMenu can collapse the view again with GONE.
        val resources = footerBinding.root.resources
        val peopleRound = resources.getString(R.string.cast_connecting)

        bottomRowSection.titleText.apply {
            visibility = VISIBLE
            text = peopleRound
            isSelected = true
            setTextColor(ContextCompat.getColor(context, R.color.primaryText))
        }
    }

    override fun setCastDeviceName(deviceName: String?) {
        val resources = footerBinding.root.resources
        // A null device name falls back to the person_outline_ic string, the same fallback
        // updateCastSession uses.
        val peopleRound = deviceName ?: resources.getString(R.string.person_outline_ic)

        bottomRowSection.titleText.apply {
            visibility = VISIBLE
            text = peopleRound
            isSelected = true
            setTextColor(ContextCompat.getColor(context, R.color.labelText))
        }
    }

    override fun showCastConnecting() {
        // Clears the tint that hideCastSpeedMenu puts on actionButton with the labelText colour.
        GlobalScope.launch(Main) {
            bottomRowSection.actionButton.run {
                clearColorFilter()
            }
        }
    }

    override fun showCastIdle() {
        GlobalScope.launch(Main) {
            bottomRowSection.subtitleText.visibility = VISIBLE
        }
    }

    override fun setCastClickListener(onClickListener: () -> Unit) {
        // Each listener setter wraps the callback so the clicked View is dropped; calling a setter
        // again replaces the earlier listener on that view.
        bottomRowSection.closeButton.setOnClickListener { onClickListener() }
    }

    override fun setCastSpeed(speed: String) {
        // The speed string is only substituted into playback_speed_label, so formatting a value
        // such as "1.5x" is up to the caller.
        bottomRowSection.timeText.apply {
            text = footerBinding.root.resources.getString(R.string.playback_speed_label, speed)
        }
    }

    override fun showCastCountdown(label: String, timeRemainingSeconds: Int) {
        // The seconds pass through DurationFormatter before reaching the countdown description,
        // while the visible subtitle shows the label unchanged; for example, 90 only reaches the
        // description as the formatter's words.
        GlobalScope.launch(Main) {
            val timeRemainingWords = DurationFormatter.formatDurationWords(
                timeRemainingSeconds,
                footerBinding.root.resources
            )

            val countdownContentDescription = footerBinding.root.resources.getString(
                R.string.disconnect_cast_countdown_cd,
                timeRemainingWords
            )

            bottomRowSection.subtitleText.text = label
            bottomRowSection.actionButton.contentDescription = countdownContentDescription
        }
    }

    override fun setCastMoreListener(onClickListener: () -> Unit) {
        bottomRowSection.actionButton.setOnClickListener { onClickListener() }
    }

    override fun setCastDisconnectListener(onClickListener: () -> Unit) {
        bottomRowSection.actionsContainer.setOnClickListener { onClickListener() }
    }

    override fun updateCastSession(sessionState: CastManager.SessionState, connectedDeviceName: String?) {
        val resources = footerBinding.root.resources
        val deviceName = connectedDeviceName ?: resources.getString(R.string.person_outline_ic)

        // The icon follows the state first, then the description takes the resolved name.
        bottomRowSection.castButton.apply {
            updateIconForState(sessionState)
            updateContentDescription(sessionState, deviceName)
        }
    }

    override fun showCastSpeedMenu() {
        // GONE collapses titleText until hideCastConnecting or setCastDeviceName sets it VISIBLE
        // again.
        bottomRowSection.titleText.visibility = View.GONE
    }

    override fun hideCastSpeedMenu() {
        GlobalScope.launch(Main) {
            val colorLabel = ContextCompat.getColor(footerBinding.root.context, R.color.labelText)
            bottomRowSection.actionButton.setColorFilter(colorLabel)
        }
    }

    override fun updateCastAvailability(isCastSupported: Boolean, hasAvailableDevices: Boolean) {
        // The cast button decides its own visibility from these two flags.
        bottomRowSection.castButton.updateVisibility(isCastSupported, hasAvailableDevices)
    }

    override fun getCastMenuView(): TrackNowPlayingViewImpl {
        // Returns the same instance passed to the constructor, not a new view.
        return trackNowPlayingView
    }
}

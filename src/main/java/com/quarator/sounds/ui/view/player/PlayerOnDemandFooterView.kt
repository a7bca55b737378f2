/*
 * Binds the sleep timer, play queue and cast controls in the given root view to the PlayerFooter
 * calls. The constructor looks up each view once, gives the sleep timer layout and play queue
 * button spoken action labels, and hands the cast callback to the route button. Sleep timer
 * methods post their view changes to the main thread through GlobalScope coroutines, so callers on
 * other threads can use them. The cast and play queue methods change their views directly on the
 * calling thread.
 */
package com.quarator.sounds.ui.view.player

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.quarator.sounds.R
import com.quarator.sounds.cast.CastSessionService
import com.quarator.sounds.cast.CustomMediaRouteButton
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder
import app.ui.util.DurationFormatter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PlayerOnDemandFooterView(
    private val rootView: View,
    onCastDialogOpenedCallback: () -> Unit
) : PlayerFooter {

    private val sleepTimerIcon = rootView.findViewById<ImageView>(R.id.sleep_timer_icon)
    private val sleepTimerLabel = rootView.findViewById<TextView>(R.id.sleep_timer_label)
    private val sleepTimerLayout = rootView.findViewById<LinearLayout>(R.id.sleep_timer)
    private val accessibilityDelegateProvider = AccessibilityDelegateBuilder()
    private val playQueueButton = rootView.findViewById<ImageButton>(R.id.play_queue_button)
    private val mediaRouteButton =
        rootView.findViewById<CustomMediaRouteButton>(R.id.media_route_button)

    init {
        // Each delegate gets its label from a string resource, so screen readers announce what
        // activating the control opens.
        sleepTimerLayout.accessibilityDelegate = accessibilityDelegateProvider
            .createDelegate(rootView.context.getString(R.string.open_sleep_timer))
        playQueueButton.accessibilityDelegate = accessibilityDelegateProvider
            .createDelegate(rootView.context.getString(R.string.open_play_queue))
        // The cast button runs onCastDialogOpenedCallback when it opens its dialog.
        mediaRouteButton.setUpCastButton(onCastDialogOpenedCallback)
    }

    override fun setCastButtonState(isVisible: Boolean, isEnabled: Boolean) {
        mediaRouteButton.setButtonState(isVisible, isEnabled)
    }

    override fun setPlayQueueVisible(isVisible: Boolean) {
        // INVISIBLE rather than GONE keeps the button's space in the layout, so hiding it does not
        // shift the other footer controls.
        playQueueButton.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The visible label is shown exactly as passed in, but the spoken description is built
     * separately from secondsRemaining written out in words.
     */
    override fun setSleepTimerProgress(label: String, secondsRemaining: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            sleepTimerLabel.text = label
            sleepTimerLayout.apply {
                val timeRemainingFormatted =
                    DurationFormatter.formatDurationWords(secondsRemaining, resources)
                contentDescription = resources.getString(
                    R.string.sleep_timer_time_remaining_content_desc,
                    timeRemainingFormatted
                )
            }
        }
    }

    override fun setSleepTimerClickListener(onClickListener: () -> Unit) {
        sleepTimerLayout.setOnClickListener { onClickListener() }
    }

    override fun setPlayQueueClickListener(onClickListener: () -> Unit) {
        playQueueButton.setOnClickListener { onClickListener() }
    }

    /**
     * GONE frees the label's space, and the description goes back to the plain button text so
     * screen readers stop announcing a remaining time.
     */
    override fun hideSleepTimerLabel() {
        GlobalScope.launch(Dispatchers.Main) {
            sleepTimerLabel.visibility = View.GONE
            sleepTimerLayout.apply {
                contentDescription =
                    resources.getString(R.string.sleep_timer_button_content_desc)
            }
        }
    }

    /**
     * Clearing the filter lets the icon show its drawable's own colour again, undoing
     * setSleepTimerClockOn.
     */
    override fun setSleepTimerClockOff() {
        GlobalScope.launch(Dispatchers.Main) {
            sleepTimerIcon.clearColorFilter()
        }
    }

    override fun setCastSessionState(sessionState: CastSessionService.SessionState) {
        mediaRouteButton.setSessionState(sessionState)
    }

    /**
     * Only visibility changes here; the text and description come from setSleepTimerProgress.
     */
    override fun showSleepTimerLabel() {
        GlobalScope.launch(Dispatchers.Main) {
            sleepTimerLabel.visibility = View.VISIBLE
        }
    }

    override fun setSleepTimerClockOn() {
        GlobalScope.launch(Dispatchers.Main) {
            sleepTimerIcon.setColorFilter(
                    ContextCompat.getColor(
                            rootView.context,
                            R.color.secondary_accent
                    )
            )
        }
    }
}

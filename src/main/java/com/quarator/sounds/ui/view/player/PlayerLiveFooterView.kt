/*
 * Drives the live player's footer by looking up its child views once from the given root and
 * exposing setters for a player controller. Sleep timer updates run on the main dispatcher, so any
 * thread may call them. The now-playing and artwork methods touch views directly and need the main
 * thread. A flag records whether the now-playing block is shown, so repeated calls do not replay
 * its fade, and cast state is passed to the media route button.
 */
package com.quarator.sounds.ui.view.player

import android.content.res.Resources
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quarator.sounds.R
import com.quarator.sounds.cast.CastSessionService
import com.quarator.sounds.cast.CustomMediaRouteButton
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder
import app.ui.util.DurationFormatter
import app.common2.fadeIn
import app.common2.fadeOut
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PlayerLiveFooterView(
    private val view: View,
    onCastDialogOpenedCallback: () -> Unit
) : PlayerFooter {
    private val sleepTimerIcon = view.findViewById<ImageView>(R.id.sleep_timer_icon)
    private val sleepTimerLabel = view.findViewById<TextView>(R.id.sleep_timer_label)
    private val sleepTimerLayout = view.findViewById<LinearLayout>(R.id.sleep_timer)
    private val nowPlayingArtist = view.findViewById<TextView>(R.id.track_now_playing_artist_title)
    private val nowPlayingTrackTitle = view.findViewById<TextView>(R.id.track_now_playing_track_title)
    private val nowPlayingImage = view.findViewById<ImageView>(R.id.track_now_playing_image)
    private val nowPlayingContainer: View = view.findViewById<LinearLayout>(R.id.track_now_playing_container)
    private val accessibilityHelper = AccessibilityDelegateBuilder()
    /**
     * Resolved once at construction; tints the sleep timer icon while the clock is on.
     */
    private val accentColor: Int = ContextCompat.getColor(view.context, R.color.secondary_accent)
    private val castButton = view.findViewById<CustomMediaRouteButton>(R.id.media_route_button)

    /**
     * True after fadeIn and false after fadeOut; it starts false, so the first showNowPlaying
     * fades the container in.
     */
    private var trackVisible = false

    init {
        val sleepTimerAccessibilityDesc = view.context.getString(R.string.open_sleep_timer)
        // Gives screen readers a description for the sleep timer control before any timer state is
        // set.
        sleepTimerLayout.accessibilityDelegate = accessibilityHelper.build(sleepTimerAccessibilityDesc)
        castButton.setUpCastButton(onCastDialogOpenedCallback)
    }

    override fun setCastButtonState(isVisible: Boolean, isEnabled: Boolean) {
        castButton.setButtonState(isVisible, isEnabled)
    }

    override fun setSleepTimerProgress(label: String, secondsRemaining: Int) {
        // Each call launches its own coroutine on the main dispatcher, so the view writes happen
        // on the UI thread whatever thread the caller is on.
        GlobalScope.launch(Dispatchers.Main) {
            sleepTimerLabel.text = label
            val resources: Resources = sleepTimerLayout.resources
            // The visible label is shown as given, while screen readers get the remaining seconds
            // spelled out in words.
            val secondsRemainingText = DurationFormatter.formatDurationWords(secondsRemaining, resources)
            sleepTimerLayout.contentDescription =
                    resources.getString(R.string.sleep_timer_time_remaining_content_desc, secondsRemainingText)
        }
    }

    override fun setSleepTimerClickListener(onClickListener: () -> Unit) {
        // Replaces any earlier listener on the layout; the clicked view is not passed to the
        // callback.
        sleepTimerLayout.setOnClickListener(CallbackClickListener(onClickListener))
    }

    override fun hideSleepTimerLabel() {
        GlobalScope.launch(Dispatchers.Main) {
            sleepTimerLabel.visibility = View.GONE

            val resources: Resources = sleepTimerLayout.resources
            // Goes back to the generic button description because the remaining time is no longer
            // shown.
            sleepTimerLayout.contentDescription = resources.getString(R.string.sleep_timer_button_content_desc)
        }
    }

    override fun setSleepTimerClockOff() {
        GlobalScope.launch(Dispatchers.Main) {
            sleepTimerIcon.clearColorFilter()
        }
    }

    fun setCastVisible(castAvailable: Boolean) {
    }

    fun setCastDialogOpenedListener(onClickListener: () -> Unit) {
    }

    /**
     * Live playback has no play queue, so the live footer has no play queue button.
     */
    override fun setPlayQueueVisible(isVisible: Boolean) {
    }

    override fun setPlayQueueClickListener(onClickListener: () -> Unit) {
    }

    override fun setCastSessionState(sessionState: CastSessionService.SessionState) {
        castButton.setSessionState(sessionState)
    }

    override fun showSleepTimerLabel() {
        GlobalScope.launch(Dispatchers.Main) {
            sleepTimerLabel.visibility = View.VISIBLE
        }
    }

    override fun setSleepTimerClockOn() {
        GlobalScope.launch(Dispatchers.Main) {
            sleepTimerIcon.setColorFilter(accentColor)
        }
    }

    fun showFallbackArtwork() {
        nowPlayingImage.setImageResource(R.drawable.live_track_fallback_image)
    }

    fun hideNowPlaying() {
        // This guard keeps repeated hide calls from replaying the fade.
        if (trackVisible) {
            trackVisible = false
            nowPlayingContainer.fadeOut()
        }
    }

    fun showNowPlaying(artistTitle: String, trackArtist: String?) {
        nowPlayingArtist.text = artistTitle
        nowPlayingTrackTitle.text = trackArtist
        nowPlayingContainer.contentDescription = nowPlayingContainer.resources.getString(
                R.string.track_now_playing_description,
                trackArtist.orEmpty(),
                artistTitle
        )
        // The text is refreshed on every call, but the fade runs only when moving from hidden to
        // shown.
        if (!trackVisible) {
            trackVisible = true
            nowPlayingContainer.fadeIn()
        }
    }

    /**
     * Overwrites the current image, including the fallback artwork.
     */
    fun setNowPlayingImage(bitmap: Bitmap) {
        nowPlayingImage.setImageBitmap(bitmap)
    }
}

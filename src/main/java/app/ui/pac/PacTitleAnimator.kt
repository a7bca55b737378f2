package app.ui.pac

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.text.TextUtils
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * Animates the PAC titles (Primary, Secondary, Track View, and Now Playing Track Title).
 * The primary and secondary titles fade out while the track view and now playing track title
 * fade in, then the animation reverses, repeating indefinitely.
 */
class PacTitleAnimator(
    private val pacTrackNowPlayingTitle: TextView,
    private val pacTrackView: TextView,
    private val pacPrimaryTitle: TextView,
    private val pacSecondaryTitle: TextView,
) {
    private var trackViewAnimator: ObjectAnimator? = null
    private var nowPlayingTitleAnimator: ObjectAnimator? = null
    private var primaryTitleAnimator: ObjectAnimator? = null
    private var secondaryTitleAnimator: ObjectAnimator? = null

    /**
     * Creates a fade-in animator that transitions from alpha 0 to 1.
     * Cycle: invisible → quick fade in → stays visible
     */
    private fun createFadeInAnimator(view: TextView): ObjectAnimator {
        // The seven keyframes split the animation fraction into six equal segments. Alpha holds 0
        // for the first third, rises through 0.1 to 1 in the middle third, and holds 1 for the
        // last third.
        val animator =
            ObjectAnimator.ofFloat(
                view,
                "alpha",
                0f,
                0f,
                0f,
                0.1f,
                1f,
                1f,
                1f,
            )
        // Track the previous value so we can detect increasing vs. decreasing alpha
        val lastAlphaValue = Ref.FloatRef()

        // lastAlphaValue starts at 0f, so the first frame, also 0, is read as not increasing.
        animator.addUpdateListener { valueAnimator ->
            onFadeInUpdate(
                view,
                lastAlphaValue,
                valueAnimator,
            )
        }

        // The returned animator is already running, because configureAnimator starts it.
        configureAnimator(animator)
        return animator
    }

    private fun onFadeInUpdate(
        view: TextView,
        lastAlphaValue: Ref.FloatRef,
        valueAnimator: ValueAnimator,
    ) {
        val previousAlpha = lastAlphaValue.element
        // Equal consecutive values, as in the held keyframes, count as not increasing and take the
        // fade-out branch of updateEllipsize.
        val currentAlpha = valueAnimator.animatedValue as Float
        // Check if alpha is increasing and update ellipsize based on direction
        val isAnimationReversed = previousAlpha < currentAlpha
        // Update Ellipsize on change, based on alpha value
        updateEllipsize(view, isAnimationReversed)
        // Storing the value after the comparison keeps the direction check one frame behind the
        // current value.
        lastAlphaValue.element = valueAnimator.animatedValue as Float
    }

    /**
     * Creates a fade-out animator that transitions from alpha 1 to 0.
     * Cycle: fully visible → quick fade out → stays invisible
     */
    private fun createFadeOutAnimator(view: TextView): ObjectAnimator {
        // This mirrors the fade-in keyframes, so at every moment one title pair is fading out
        // while the other fades in.
        val animator =
            ObjectAnimator.ofFloat(
                view,
                "alpha",
                1f,
                1f,
                1f,
                0.1f,
                0f,
                0f,
                0f,
            )
        // Track the previous value so we can detect increasing vs. decreasing alpha
        val lastAlphaValue = Ref.FloatRef()
        // Starting at 1f matches the first keyframe, so the first frame is not read as increasing.
        lastAlphaValue.element = 1f

        // Check alpha value on update and update the ellipsize based on the before/after alpha values (increasing or decreasing)
        animator.addUpdateListener { valueAnimator ->
            onFadeOutUpdate(
                view,
                lastAlphaValue,
                valueAnimator,
            )
        }
        configureAnimator(animator)
        return animator
    }

    private fun onFadeOutUpdate(
        view: TextView,
        lastAlphaValue: Ref.FloatRef,
        valueAnimator: ValueAnimator,
    ) {
        val previousAlpha = lastAlphaValue.element
        val currentAlpha = valueAnimator.animatedValue as Float
        // Check if alpha is increasing and update ellipsize based on direction
        val isAnimationReversed = previousAlpha < currentAlpha
        // Update Ellipsize on change, based on alpha value
        updateEllipsize(view, isAnimationReversed)
        lastAlphaValue.element = valueAnimator.animatedValue as Float
    }

    /**
     * Configures an animator with the standard settings and starts it.
     */
    private fun configureAnimator(animator: ObjectAnimator) {
        // This is 6000 ms per direction; with REVERSE the next repeat plays backwards, giving a 12
        // s round trip repeated forever.
        animator.duration = 6000L
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.repeatMode = ObjectAnimator.REVERSE
        // Starting another ObjectAnimator on the same view and property cancels this one.
        animator.setAutoCancel(true)
        animator.start()
    }

    /**
     * Updates the TextView's ellipsize property based on the current alpha value of the view and
     * the direction of the alpha change. While the alpha is increasing, ellipsize is cleared until
     * the view is fully visible, then set to MARQUEE. While the alpha is decreasing, ellipsize is
     * MARQUEE until the view is fully invisible, then cleared.
     */
    private fun updateEllipsize(
        view: TextView,
        isAnimationReversed: Boolean,
    ) {
        // A true value means alpha is rising. The checks read view.alpha, not the animated value.
        if (isAnimationReversed) {
            // Fade in
            if (view.alpha < 1f) {
                // Clear ellipsize until fully visible
                if (view.ellipsize != null) {
                    view.ellipsize = null
                }
            } else {
                // Fully visible, switch to marquee
                if (view.ellipsize != TextUtils.TruncateAt.MARQUEE) {
                    view.ellipsize = TextUtils.TruncateAt.MARQUEE
                }
            }
        } else {
            // Fade out
            if (view.alpha == 0f) {
                // Invisible, clear ellipsize
                if (view.ellipsize != null) {
                    view.ellipsize = null
                }
            } else {
                // Switch to marquee
                if (view.ellipsize != TextUtils.TruncateAt.MARQUEE) {
                    view.ellipsize = TextUtils.TruncateAt.MARQUEE
                }
            }
        }
    }

    /**
     * Resets and starts all animations.
     */
    fun startAnimations() {
        // The running animators are cancelled before the fields are overwritten, so no earlier
        // animator keeps running after its reference is dropped.
        resetAnimations()

        // Track View, fade in
        // 0 -> 0 -> 0 -> 0.1 -> 1 -> 1 -> 1
        trackViewAnimator = createFadeInAnimator(pacTrackView)
        // Now Playing Track Title, fade in
        // 0 -> 0 -> 0 -> 0.1 -> 1 -> 1 -> 1
        nowPlayingTitleAnimator = createFadeInAnimator(pacTrackNowPlayingTitle)

        // Start primary fully visible, fade out
        // 1 -> 1 -> 1 -> 0.1 -> 0 -> 0 -> 0
        primaryTitleAnimator = createFadeOutAnimator(pacPrimaryTitle)
        // Start secondary fully visible, fade out
        // 1 -> 1 -> 1 -> 0.1 -> 0 -> 0 -> 0
        secondaryTitleAnimator = createFadeOutAnimator(pacSecondaryTitle)
    }

    /**
     * Resets all titles to their initial alpha and cancels any running animations.
     */
    fun resetAnimations() {
        // Primary + Secondary visible, track titles hidden
        pacPrimaryTitle.alpha = 1f
        // Cancelling leaves the animated property where it is, so these alphas remain after the
        // cancels below.
        pacSecondaryTitle.alpha = 1f
        pacTrackNowPlayingTitle.alpha = 0f
        pacTrackView.alpha = 0f

        // Cancel all animations
        trackViewAnimator?.cancel()
        nowPlayingTitleAnimator?.cancel()
        primaryTitleAnimator?.cancel()
        secondaryTitleAnimator?.cancel()
    }
}

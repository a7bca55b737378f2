/*
 * Implements MediaButtonView on an image button that swaps between static icons and animated
 * vector transitions. Each public setter that animates first loads an animated drawable. It then
 * starts the animation and queues the final static icon and content description through
 * runAfterAnimation. Other setters only queue their change, so they wait for any running
 * animation. The animating flag ties these steps together and clears only when a registered
 * animation ends.
 */
package com.quarator.sounds.ui.view.player

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.quarator.sounds.R
import app.player.controls.MediaButtonView

class MediaButtonViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr), MediaButtonView {


    /**
     * Set when an animation starts and cleared only in the end callback, so it can stay true after
     * a static icon replaces the animated one.
     */
    private var animating = false

    private val mediaControlButtonAnimatedVectorDrawable: AnimatedVectorDrawableCompat?
        get() {
            return drawable as? AnimatedVectorDrawableCompat
        }

    private fun loadAnimatedIcon(animationResource: Int): AnimatedVectorDrawableCompat? =
        AnimatedVectorDrawableCompat.create(context, animationResource)

    private fun setPlayIcon() {
        setImageResource(R.drawable.ic_btn_play)
        contentDescription = resources.getString(R.string.btn_playMedia)
    }

    private fun setAnimatedPlayIcon() {
        val pauseAnimation = loadAnimatedIcon(R.drawable.avd_pause_to_play)
        setImageDrawable(pauseAnimation)
        contentDescription = resources.getString(R.string.btn_playMedia)
    }

    private fun setPauseIcon() {
        setImageResource(R.drawable.ic_btn_pause)
        contentDescription = resources.getString(R.string.pauseButton_title)
    }

    private fun setAnimatedPauseIcon() {
        val pauseAnimation = loadAnimatedIcon(R.drawable.avd_stop_to_play)
        setImageDrawable(pauseAnimation)
        contentDescription = resources.getString(R.string.pauseButton_title)
    }

    private fun setImageAsPlay(primaryTitle: String?) {
        // Sets the ic_btn_stop image even though the method name says play.
        setImageResource(R.drawable.ic_btn_stop)
        setPlayButtonContentDesc(primaryTitle)
    }

    private fun setImageAsPlayWithTransitionToPause(primaryTitle: String?) {
        setImageDrawable(loadAnimatedIcon(R.drawable.avd_play_to_pause))
        setPlayButtonContentDesc(primaryTitle)
    }

    private fun setImageAsPlayWithTransitionToStop(primaryTitle: String?) {
        setImageDrawable(loadAnimatedIcon(R.drawable.avd_play_to_stop))
        setPlayButtonContentDesc(primaryTitle)
    }

    private fun setPlayButtonContentDesc(primaryTitle: String?) {
        if (primaryTitle != null) {
            contentDescription =
                resources.getString(R.string.btn_playMediaWithTitle, primaryTitle)
        } else {
            contentDescription = resources.getString(R.string.btn_playMediaNoTitle)
        }
    }

    private fun startAnimation() {
        mediaControlButtonAnimatedVectorDrawable?.start()
        animating = true
    }

    /**
     * The let block always yields Unit, so the fallback invoke runs only when the current drawable
     * is not an AnimatedVectorDrawableCompat. That happens for a static icon, or when the
     * animation resource failed to load.
     */
    private fun runAfterAnimation(c: () -> Unit) {
        mediaControlButtonAnimatedVectorDrawable?.let {
            if (!animating) {
                c.invoke()
            } else {
                // Each deferred call registers its own callback on the running drawable. The
                // action runs when the animation ends.
                it.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable?) {
                        animating = false
                        c.invoke()
                    }
                })
            }
        } ?: c.invoke()
    }

    /**
     * Plays the play-to-stop transition, then settles on the static pause icon and its
     * description. The passed text is the title in the transition's description.
     */
    override fun setPlayDescription(contentDescription: String) {
        setImageAsPlayWithTransitionToStop(contentDescription)
        startAnimation()
        runAfterAnimation { setPauseIcon() }
    }

    override fun setPauseDescription(contentDescription: String) {
        setImageAsPlayWithTransitionToPause(contentDescription)
        startAnimation()
        runAfterAnimation { setPlayIcon() }
    }

    override fun setNextDescription(contentDescription: String) {
        setAnimatedPlayIcon()
        startAnimation()
        runAfterAnimation { setImageAsPlay(contentDescription) }
    }

    override fun setPreviousDescription(contentDescription: String) {
        setAnimatedPauseIcon()
        startAnimation()
        runAfterAnimation { setImageAsPlay(contentDescription) }
    }

    /**
     * Unlike the setters above, no animation starts here; the stop image and title description
     * only replace the icon after any running animation.
     */
    override fun setButtonDescription(contentDescription: String?) {
        runAfterAnimation { setImageAsPlay(contentDescription) }
    }

    override fun resetButton() {
        runAfterAnimation { setPauseIcon() }
    }

    override fun hideButton() {
        runAfterAnimation { setPlayIcon() }
    }

    override fun setOnMediaButtonClickListener(listener: () -> Unit) {
        setOnClickListener { listener.invoke() }
    }

}

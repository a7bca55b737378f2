/*
 * Drives the sign-in screen. The root view fades in on construction, and every frame of the Lottie
 * intro is checked. Once progress passes 0.4, the rotating background images start and the title,
 * buttons and logo slide and fade in, a single time only. Button taps are forwarded to
 * onSignInClick and onRegisterClick. Callers should call stopAnimations to halt the background
 * animator.
 */
package com.quarator.sounds.ui.view

import android.animation.ValueAnimator
import android.os.Handler
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.quarator.sounds.R
import com.quarator.sounds.ui.view.widget.BackgroundImageAnimator
import com.quarator.sounds.util.fadeIn

class SignInView(
    private val view: View,
    handler: Handler
) {
    /**
     * This is set once and never reset, so a replayed or looping intro does not reveal the content
     * again.
     */
    private var animationPlayed: Boolean = false
    private val backgroundAnimator: BackgroundImageAnimator

    init {
        val bgImages = listOf<ImageView>(
            view.findViewById(R.id.background_image_view_1),
            view.findViewById(R.id.background_image_view_2),
            view.findViewById(R.id.background_image_view_3)
        )
        // This shrinks from 1.2 to 1 about the view's centre, since pivot 0.5 is relative to the
        // view itself.
        val animFromNormalToZoomed: Animation = ScaleAnimation(1.2f, 1f, 1.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        // This grows from 1 to 1.2 about the centre, the reverse of the animation above.
        val animFromZoomed: Animation = ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        backgroundAnimator = BackgroundImageAnimator(
            bgImages,
            animFromNormalToZoomed,
            animFromZoomed,
            handler
        )

        view.findViewById<TextView>(R.id.btn_sign_in).apply {
            setOnClickListener { invokeSignIn() }
        }
        view.findViewById<TextView>(R.id.btn_register).apply {
            setOnClickListener { invokeRegister() }
        }
        view.findViewById<LottieAnimationView>(R.id.animation_view).apply {
            addAnimatorUpdateListener { animation ->
                handleAnimationFrame(animation)
            }
        }
        fadeIn(view)
    }

    // Once the intro animation passes 40%, start the background and reveal the sign-in content (only once).
    private fun handleAnimationFrame(animation: ValueAnimator) {
        // A null value is skipped, but a non-null value that is not a Float would throw on this
        // cast.
        val animationProgress = animation.animatedValue as Float?
        if (animationProgress != null) {
            // For example, frames at 0.38, 0.41 and 0.9 trigger the reveal once, at 0.41.
            if (!animationPlayed && animationProgress > 0.4f) {
                animationPlayed = true
                backgroundAnimator.start()
                showSignInContent()
            }
        }
    }

    /**
     * While these callbacks are null, taps on the buttons do nothing.
     */
    var onSignInClick: (() -> Unit)? = null
    private fun invokeSignIn() {
        onSignInClick?.invoke()
    }

    var onRegisterClick: (() -> Unit)? = null
    private fun invokeRegister() {
        onRegisterClick?.invoke()
    }

    private fun showSignInContent() {
        // Both children run for 800 ms, so the 50 px upward slide and the fade from transparent
        // end together. Passing true makes them share one interpolator.
        val fadeAnimSet = AnimationSet(true).apply {
            val translateAnimation = TranslateAnimation(0f, 0f, 50f, 0f).apply {
                duration = 800
            }
            addAnimation(translateAnimation)
            val fadeAnimation = AlphaAnimation(0f, 1f).apply {
                duration = 800
            }
            addAnimation(fadeAnimation)
        }

        // The views are made visible before their animation starts.
        view.findViewById<TextView>(R.id.sign_in_title).apply {
            visibility = View.VISIBLE
        }
        view.findViewById<LinearLayout>(R.id.sign_in_buttons).apply {
            visibility = View.VISIBLE
        }
        view.findViewById<ImageView>(R.id.bbc_logo).apply {
            visibility = View.VISIBLE
        }

        // One AnimationSet instance is started on all three views.
        view.findViewById<TextView>(R.id.sign_in_title).startAnimation(fadeAnimSet)
        view.findViewById<LinearLayout>(R.id.sign_in_buttons).startAnimation(fadeAnimSet)
        view.findViewById<ImageView>(R.id.bbc_logo).startAnimation(fadeAnimSet)
    }

    /**
     * Only the background animator is stopped, and the Lottie view is left as it is.
     */
    fun stopAnimations() {
        backgroundAnimator.stop()
    }
}

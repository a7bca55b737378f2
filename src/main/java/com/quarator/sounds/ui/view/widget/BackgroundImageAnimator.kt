package com.quarator.sounds.ui.view.widget

import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView

/**
 * Cycles through the background images one at a time: each shows for IMAGE_DURATION_MS while it
 * zooms, alternately with the two animations, then cross-fades into the next; after the last the
 * first comes again. start() and stop() may be called repeatedly.
 */
class BackgroundImageAnimator(
    private val images: List<ImageView>,
    private val fromZoomedAnimation: Animation,
    private val toZoomedAnimation: Animation,
    private val handler: Handler
) {
    private var running = false
    private var currentIndex = 0
    private var zoomed = false

    // One Runnable instance, so that removeCallbacks cancels the pending switch
    private val nextImageTask = Runnable { showNextImage() }

    fun start() {
        if (running || images.isEmpty()) {
            return
        }
        running = true
        currentIndex = 0
        zoomed = false
        images.forEachIndexed { index, image ->
            image.alpha = if (index == currentIndex) 1f else 0f
            image.visibility = if (index == currentIndex) View.VISIBLE else View.INVISIBLE
        }
        animateCurrentImage()
    }

    fun stop() {
        running = false
        handler.removeCallbacks(nextImageTask)
        images.forEach {
            it.animate().cancel()
            it.clearAnimation()
        }
    }

    private fun animateCurrentImage() {
        // The zoom direction alternates from one image to the next, so the motion does not jump.
        val animation = if (zoomed) fromZoomedAnimation else toZoomedAnimation
        zoomed = !zoomed
        animation.duration = IMAGE_DURATION_MS
        animation.fillAfter = true
        images[currentIndex].startAnimation(animation)
        handler.postDelayed(nextImageTask, IMAGE_DURATION_MS)
    }

    private fun showNextImage() {
        if (!running) {
            return
        }
        val previous = images[currentIndex]
        currentIndex = (currentIndex + 1) % images.size
        val next = images[currentIndex]
        if (next !== previous) {
            next.alpha = 0f
            next.visibility = View.VISIBLE
            next.animate().alpha(1f).setDuration(CROSS_FADE_MS).start()
            previous.animate().alpha(0f).setDuration(CROSS_FADE_MS).withEndAction {
                previous.clearAnimation()
                previous.visibility = View.INVISIBLE
            }.start()
        }
        animateCurrentImage()
    }

    private companion object {
        const val IMAGE_DURATION_MS = 6000L
        const val CROSS_FADE_MS = 1000L
    }
}

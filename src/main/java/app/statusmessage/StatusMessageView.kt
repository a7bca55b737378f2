/*
 * Drives a TextView from the binding as a sliding status banner and sets its text, start icon,
 * tint and spoken announcement. Show and hide each replace the single stored animator. They move
 * the view between its resting position and minus its height plus vertical margins. Only the hide
 * animation sets the view GONE, at its end.
 */
package app.statusmessage

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GestureDetectorCompat

import app.ui.binding.TabsBinding
import app.ui.util.SwipeUpDetector

class StatusMessageView(binding: TabsBinding) {

    private val statusMessageView: TextView = binding.titleText
    private val resources: Resources = binding.root.resources
    private var animator: Animator? = null

    fun animateHide(animationDuration: Long = 200L) {
        // Translation is reset to zero before cancelling, so a hide started in the middle of a
        // show slides the full distance from the resting position.
        statusMessageView.translationY = 0f
        animator?.cancel()
        animator = ObjectAnimator.ofFloat(
            statusMessageView,
            "translationY",
            -measureHeightWithMargins()
        ).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    statusMessageView.visibility = View.GONE
                }
            })
            interpolator = AccelerateInterpolator()
            duration = animationDuration
        }
        animator?.start()
    }

    fun animateShow(animationDuration: Long = 200L) {
        // The previous animator is stopped first: a cancelled hide slide still runs its end
        // callback, which would otherwise set the view GONE again.
        animator?.cancel()
        statusMessageView.visibility = View.VISIBLE
        statusMessageView.translationY = -measureHeightWithMargins()
        animator = ObjectAnimator.ofFloat(
            statusMessageView,
            "translationY",
            0f
        ).apply {
            interpolator = DecelerateInterpolator()
            duration = animationDuration
        }
        animator?.start()
    }

    /**
     * Sums the laid-out height and the top and bottom margins. For example, height 48 with margins
     * 8 and 8 gives 64, so the banner sits 64 px above its rest. Layout params without margins
     * count as zero, and before layout the height is 0.
     */
    private fun measureHeightWithMargins(): Float {
        var totalHeight = statusMessageView.height
        totalHeight += (statusMessageView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        totalHeight += (statusMessageView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

        return totalHeight.toFloat()
    }

    @Suppress("UNUSED_PARAMETER")
    fun setOnClickListener(onClickListener: () -> Unit) {
        // The listener is currently ignored.
    }

    fun setOnUpwardFlingListener(onUpwardFling: () -> Unit) {
        val gestureDetector = GestureDetectorCompat(statusMessageView.context, SwipeUpDetector(onUpwardFling))
        // Returning true consumes every touch, so the fling detector sees whole gestures and the
        // TextView's own touch handling does not run.
        statusMessageView.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            return@setOnTouchListener true
        }
    }

    fun setDrawable(@DrawableRes drawableId: Int) {
        statusMessageView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0)
    }

    /**
     * Tints compound drawable slot 0, the start slot filled by setDrawable, so call it after
     * setDrawable. If that slot is empty, nothing is tinted.
     */
    fun setDrawableTint(@ColorRes colourId: Int) {
        statusMessageView.compoundDrawables.firstOrNull()?.setTint(
            ResourcesCompat.getColor(
                resources,
                colourId,
                null
            )
        )
    }

    fun setMessage(@StringRes messageId: Int) {
        statusMessageView.text = resources.getString(messageId)
    }

    /**
     * Speaks the resolved string through accessibility without changing the displayed text.
     */
    fun announceMessage(@StringRes messageId: Int) {
        statusMessageView.announceForAccessibility(resources.getString(messageId))
    }
}

package ui.animation

import android.view.animation.PathInterpolator

/**
 * A Path Interpolator that mimics the ease-in ease-out cubic bezier curve.
 */
object EaseInOutInterpolator : PathInterpolator(0.5f, 0f, 0.5f, 1f)

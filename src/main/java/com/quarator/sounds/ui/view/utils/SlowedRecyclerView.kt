/*
 * Slows list scrolling in two ways: flings lose three quarters of their horizontal velocity, and
 * smooth scrolls by a distance run on an ease-out curve built once at construction instead of the
 * default interpolator.
 */
package com.quarator.sounds.ui.view.utils

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Interpolator
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.pow

/**
 * A [RecyclerView] that slows down the fling gesture.
 */
class SlowedRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {

    companion object

    private var interpolator: Interpolator? = null

    init {
        initInterpolator()
    }

    private fun initInterpolator() {
        // Ease-out curve: 1 - (t - 1)^2
        interpolator = Interpolator { (1.0 - (abs(it - 1.0)).pow(2)).toFloat() }
    }

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // Integer division truncates toward zero, so 1003 becomes 250 and -7 becomes -1, while
        // vertical velocity passes through unchanged.
        val reducedVelocityX = velocityX / 4
        return super.fling(reducedVelocityX, velocityY)
    }

    override fun smoothScrollBy(dx: Int, dy: Int) {
        // Every dx/dy smooth scroll uses the ease-out curve, where t = 0.5 maps to 0.75 of the
        // distance.
        super.smoothScrollBy(dx, dy, interpolator)
    }
}

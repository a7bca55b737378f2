/*
 * Decides whether this RecyclerView takes over a touch gesture. The parent's decision is computed
 * first and then overridden on moves that drift sideways from the down point. When that happens,
 * false is returned and the events keep going to child views.
 */
package com.quarator.sounds.ui.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that stops intercepting move events once the horizontal movement since the last
 * down event exceeds an eighth of the touch slop.
 */
class HorizontalContainerRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    companion object {
        private const val TOUCH_SLOP_DIVISOR = 8
    }

    private var lastTouchX: Float? = null
    /**
     * Integer division rounds down. A scaled slop of 24 gives 3, so a move 4 px sideways vetoes
     * interception, and any slop below 8 gives 0.
     */
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop / TOUCH_SLOP_DIVISOR


    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        var intercept = super.onInterceptTouchEvent(event)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastTouchX = event.x

            MotionEvent.ACTION_MOVE -> {
                val x = event.x
                // A move with no earlier down falls back to its own x, so the motion is 0 and the
                // parent's result stands.
                val prevX = lastTouchX ?: x
                val lateralMotion = Math.abs(x - prevX)

                if (lateralMotion > touchSlop) {
                    intercept = false
                }
            }
        }

        return intercept
    }
}

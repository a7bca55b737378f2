/*
 * Calls onUpwardFling when a fling ends more than 100 pixels above its start; a null start event
 * is ignored, and returning false leaves the fling unconsumed.
 */
package app.ui.util

import android.view.GestureDetector
import android.view.MotionEvent

class SwipeUpDetector(private val onUpwardFling: () -> Unit) : GestureDetector.SimpleOnGestureListener() {

    private companion object {
        private const val SWIPE_MIN_DISTANCE = 100
    }

    override fun onFling(event1: MotionEvent?, event2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {

        if ((event1 != null) && (event1.y - event2.y > SWIPE_MIN_DISTANCE)) {
            onUpwardFling()
        }

        return false
    }
}

/*
 * Extends the Material bottom sheet behaviour with three additions: a switch that stops it
 * intercepting touches, a weak handle on the sheet view captured at each layout, and state
 * logging. onLayoutChild records the sheet and whether layout succeeded. update() relies on that
 * handle to re-run layout after a peek height or state change, and does nothing before the first
 * layout.
 */
package com.quarator.sounds.ui.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.common2.Logger2
import java.lang.ref.WeakReference

class CustomBottomSheetBehaviour<V : View>
@JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BottomSheetBehavior<V>(context, attrs) {

    companion object {
        fun from(view: View): CustomBottomSheetBehaviour<View> {
            // A view outside a CoordinatorLayout, or one with a different behaviour type, raises
            // IllegalArgumentException rather than returning null.
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            return params.behavior as? CustomBottomSheetBehaviour<View> ?: throw IllegalArgumentException("The view is not associated with CustomBottomSheetBehaviour")
        }
    }

    var isLaidOut = false
        private set

    private var userDraggingAllowed = true

    fun setAllowUserDragging(allowUserDragging: Boolean) {
        userDraggingAllowed = allowUserDragging
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        // When dragging is off, the base class never sees the event, so its drag handling in this
        // method is skipped for that event.
        if (!userDraggingAllowed) {
            return false
        }
        return super.onInterceptTouchEvent(parent, child, event)
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        // A weak reference lets a detached sheet be collected while this behaviour lives on.
        sheetView = WeakReference(child)
        isLaidOut = super.onLayoutChild(parent, child, layoutDirection)
        return isLaidOut
    }

    /**
     * The sheet this behaviour last laid out; until then state changes only take effect at the
     * first layout.
     */
    private var sheetView: WeakReference<V>? = null

    fun hasSheetView(): Boolean = sheetView?.get() != null

    /**
     * Lays the sheet out again so a new peek height or state is applied to it.
     */
    fun update() {
        sheetView?.get()?.requestLayout()
    }

    fun logState() {
        val stateName = when(state) {
            STATE_DRAGGING -> "dragging"
            STATE_SETTLING -> "settling"
            STATE_COLLAPSED -> "collapsed"
            STATE_EXPANDED -> "expanded"
            STATE_HALF_EXPANDED -> "half-expanded"
            STATE_HIDDEN -> "hidden"
            else -> "unknown"
        }
        Logger2.warn("8708", "Bottom sheet state is $stateName")
    }

}

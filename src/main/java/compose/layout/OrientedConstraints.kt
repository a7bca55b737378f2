/*
 * Wraps the packed Long of a Compose Constraints and rebuilds constraints in main-axis and
 * cross-axis terms. The private getters unpack width and height bounds on each access. Every
 * builder puts main-axis bounds into the width slots and cross-axis bounds into the height slots
 * of Constraints.
 */
package compose.layout

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.Orientation.Horizontal
import androidx.compose.ui.unit.Constraints

@JvmInline
value class OrientedConstraints(val packedValue: Long) {

    /**
     * Horizontal keeps width as the main axis, otherwise height becomes main: minWidth 0, maxWidth
     * 100, minHeight 10, maxHeight 50 with vertical gives Constraints(10, 50, 0, 100).
     */
    fun createOriented(orientation: Orientation) = createConstraints(
        mainAxisMin = if (orientation == Horizontal) minWidth else minHeight,
        mainAxisMax = if (orientation == Horizontal) maxWidth else maxHeight,
        crossAxisMin = if (orientation == Horizontal) minHeight else minWidth,
        crossAxisMax = if (orientation == Horizontal) maxHeight else maxWidth)

    /**
     * Omitted arguments default to the current width and height bounds, so a call with none
     * rebuilds the same constraints.
     */
    fun createConstraintsWith(mainAxisMin: Int =  minWidth,
                              mainAxisMax: Int =  maxWidth,
                              crossAxisMin: Int =  minHeight,
                              crossAxisMax: Int =  maxHeight) = createConstraints(mainAxisMin, mainAxisMax, crossAxisMin, crossAxisMax)

    /**
     * Yields the same mapping as createOriented for both orientations.
     */
    fun swapOrientation(orientation: Orientation) = if (orientation == Horizontal) {
        createConstraints(
            mainAxisMin = minWidth,
            mainAxisMax = maxWidth,
            crossAxisMin = minHeight,
            crossAxisMax = maxHeight
        )
    } else {
        createConstraints(
            mainAxisMin = minHeight,
            mainAxisMax = maxHeight,
            crossAxisMin = minWidth,
            crossAxisMax = maxWidth
        )
    }

    private val minWidth get() = Constraints(packedValue).minWidth

    private val minHeight get() = Constraints(packedValue).minHeight

    private val maxWidth get() = Constraints(packedValue).maxWidth

    private val maxHeight get() = Constraints(packedValue).maxHeight

    companion object {
        fun createConstraints(mainAxisMin: Int, mainAxisMax: Int, crossAxisMin: Int, crossAxisMax: Int) = Constraints(mainAxisMin, mainAxisMax, crossAxisMin, crossAxisMax)
    }
}

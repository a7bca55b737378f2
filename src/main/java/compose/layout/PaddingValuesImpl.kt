/*
 * Fixed four-edge padding that resolves start and end by layout direction, and compares, hashes
 * and prints its edges as Dp values.
 */
package compose.layout

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

class PaddingValuesImpl(
    private val start: Float,
    private val top: Float,
    private val end: Float,
    private val bottom: Float
) : PaddingValues {

    override fun calculateStart(layoutDirection: LayoutDirection): Float {
        // In Rtl the stored start and end swap, so start 4 with end 8 gives a start of 8.
        return if (layoutDirection == LayoutDirection.Ltr) start else end
    }

    override fun calculateEnd(layoutDirection: LayoutDirection): Float {
        return if (layoutDirection == LayoutDirection.Ltr) end else start
    }

    override fun calculateTop(): Float = top

    override fun calculateBottom(): Float = bottom

    override fun equals(other: Any?): Boolean {
        if (other !is PaddingValuesImpl) return false
        return Dp(start) == Dp(other.start) &&
                Dp(top) == Dp(other.top) &&
                Dp(end) == Dp(other.end) &&
                Dp(bottom) == Dp(other.bottom)
    }

    /**
     * Edges are hashed in the same order that equals compares them, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result = Dp(start).hashCode()
        result = 31 * result + Dp(top).hashCode()
        result = 31 * result + Dp(end).hashCode()
        result = 31 * result + Dp(bottom).hashCode()
        return result
    }

    override fun toString(): String =
        "PaddingValues(start=${Dp(start)}, top=${Dp(top)}, end=${Dp(end)}, bottom=${Dp(bottom)})"
}

/*
 * Filters another Insets through a bitmask of SideFlags. It returns the wrapped edge only when
 * that side's flag is set and returns 0 otherwise. Start and end map to Left or Right according to
 * layout direction, while top and bottom map directly.
 */
package compose.layout

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class SidedPaddingValues(private val insets: Insets, private val sides: Int) : Insets {

    override fun start(density: Density, layoutDirection: LayoutDirection): Int {
        // In Ltr the start edge is checked against the Left flag; otherwise it is checked against
        // Right.
        val side = if (layoutDirection == LayoutDirection.Ltr) SideFlags.Left else SideFlags.Right
        return if (SideFlags.contains(sides, side)) insets.start(density, layoutDirection) else 0
    }

    override fun top(density: Density): Int = if (SideFlags.contains(sides, SideFlags.Top)) insets.top(density) else 0

    /**
     * Mirrors start: in Rtl the end edge is checked against Left.
     */
    override fun end(density: Density, layoutDirection: LayoutDirection): Int {
        val side = if (layoutDirection == LayoutDirection.Ltr) SideFlags.Right else SideFlags.Left
        return if (SideFlags.contains(sides, side)) insets.end(density, layoutDirection) else 0
    }

    override fun bottom(density: Density): Int = if (SideFlags.contains(sides, SideFlags.Bottom)) insets.bottom(density) else 0

    /**
     * Equal only to another SidedPaddingValues that wraps equal insets with the same flags.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SidedPaddingValues) return false
        return insets == other.insets && sides == other.sides
    }

    override fun hashCode(): Int = 31 * insets.hashCode() + SideFlags.hash(sides)

    override fun toString(): String = "($insets only ${SideFlags.describe(sides)})"
}

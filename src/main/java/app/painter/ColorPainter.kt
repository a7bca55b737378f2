/*
 * Fills the whole draw area with one color and applies alpha and color filter itself, so the base
 * painter needs no layer for them; it has no intrinsic size.
 */
package app.painter

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * Painter implementation used to paint a solid [Color] into the provided drawing destination.
 */
class ColorPainter constructor(private val color: Color) : Painter() {
    /**
     * Unspecified, since a solid fill has no natural dimensions.
     */
    override val intrinsicSize = Size.Unspecified

    private var alpha = 1.0f
    private var colorFilter: ColorFilter? = null

    override fun onSetAlpha(alpha: Float): Boolean {
        this.alpha = alpha
        return true
    }

    override fun onSetColorFilter(colorFilter: ColorFilter?): Boolean {
        this.colorFilter = colorFilter
        return true
    }

    /**
     * Only the color counts for equality and hashing, so two painters of the same color compare
     * equal even with different alpha or filter.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ColorPainter) return false
        if (color != other.color) return false
        return true
    }

    override fun hashCode(): Int {
        return color.hashCode()
    }

    override fun toString(): String {
        return "ColorPainter(color=$color)"
    }

    override fun DrawScope.onDraw() {
        drawRect(
            color = color,
            alpha = alpha,
            colorFilter = colorFilter
        )
    }
}

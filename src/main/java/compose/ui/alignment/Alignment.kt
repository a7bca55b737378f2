package compose.ui.alignment

import androidx.compose.ui.unit.LayoutDirection

/**
 * An [Alignment] is a strategy for aligning content within the bounds of a layout.
 */
interface Alignment {

    /**
     * Calculates the position to place an object of size [size] inside an area of size [space]. The
     * returned value represents the top-left position of the content.
     *
     * @param size The size of the content.
     * @param space The area to align the content within.
     * @param layoutDirection The current layout direction to enable RTL support where appropriate.
     */
    fun align(size: Long, space: Long, layoutDirection: LayoutDirection): Long

    /**
     * This aligns one axis only and takes the layout direction so start and end can be mirrored.
     */
    interface Horizontal {
        fun align(size: Int, space: Int, layoutDirection: LayoutDirection): Int
    }

    /**
     * There is no layout direction here because the vertical axis is never mirrored.
     */
    interface Vertical {
        fun align(size: Int, space: Int): Int
    }

    /**
     * Bias -1 is start or top, 0 is center and 1 is end or bottom; the first argument is
     * horizontal and the second vertical.
     */
    companion object {
        val topStart: androidx.compose.ui.Alignment = BiasAlignment(-1f, -1f)
        val topCenter: androidx.compose.ui.Alignment = BiasAlignment(0f, -1f)
        val topEnd: androidx.compose.ui.Alignment = BiasAlignment(1f, -1f)
        val centerStart: androidx.compose.ui.Alignment = BiasAlignment(-1f, 0f)
        val center: androidx.compose.ui.Alignment = BiasAlignment(0f, 0f)
        val centerEnd: androidx.compose.ui.Alignment = BiasAlignment(1f, 0f)
        val bottomStart: androidx.compose.ui.Alignment = BiasAlignment(-1f, 1f)
        val bottomCenter: androidx.compose.ui.Alignment = BiasAlignment(0f, 1f)
        val bottomEnd: androidx.compose.ui.Alignment = BiasAlignment(1f, 1f)
        val top: androidx.compose.ui.Alignment.Vertical = BiasAlignment.Vertical(-1f)
        val centerVertically: androidx.compose.ui.Alignment.Vertical = BiasAlignment.Vertical(0f)
        val bottom: androidx.compose.ui.Alignment.Vertical = BiasAlignment.Vertical(1f)
        val start: androidx.compose.ui.Alignment.Horizontal = BiasAlignment.Horizontal(-1f)
        val centerHorizontally: androidx.compose.ui.Alignment.Horizontal = BiasAlignment.Horizontal(0f)
        val end: androidx.compose.ui.Alignment.Horizontal = BiasAlignment.Horizontal(1f)
    }
}

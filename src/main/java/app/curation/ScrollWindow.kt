package app.curation

import kotlin.math.floor

internal class ScrollWindow(
    horizontalScrollOffset: Int,
    private val viewHeight: Int,
    private val viewWidth: Int,
    private val screenWidth: Int,
) {
    private var scrollOffset: Int = horizontalScrollOffset

    fun update(offset: Int) {
        scrollOffset = offset
    }

    // Index of the item under the given horizontal position relative to the current scroll offset
    private fun indexAt(offset: Double): Int = floor((scrollOffset + offset) / viewWidth).toInt()

    fun centerIndex(): Int = indexAt(screenWidth.toDouble() / 2)

    fun firstVisibleIndex(): Int = indexAt(0.0)

    fun lastVisibleIndex(): Int = indexAt(screenWidth.toDouble())

    /**
     * @param i index of item
     * @return Pair of first=startOffsetX, second=height
     */
    fun getItemBounds(i: Int): Pair<Int, Int> = Pair((i * viewWidth) - scrollOffset, viewHeight)

    fun getScrollOffset(): Int = scrollOffset
}

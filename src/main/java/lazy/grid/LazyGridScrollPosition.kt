package lazy.grid

import androidx.compose.foundation.lazy.layout.LazyLayoutNearestRangeState
import androidx.compose.foundation.lazy.layout.findIndexByKey
import androidx.compose.runtime.mutableIntStateOf

/**
 * Contains the current scroll position represented by the first visible line and the first visible
 * item offset in pixels.
 */
class LazyGridScrollPosition(initialIndex: Int, initialScrollOffset: Int) {
    /**
     * Current scroll position represented by the index of the first visible item.
     */
    public var index: Int
        get() = indexState.intValue
        private set(value) {
            indexState.intValue = value
        }

    private val indexState = mutableIntStateOf(initialIndex)

    /**
     * The scroll offset of the first visible item. Scrolling forward is positive - i.e., the
     * amount that the item is offset backwards
     */
    public var scrollOffset: Int
        get() = scrollOffsetState.intValue
        private set(value) {
            scrollOffsetState.intValue = value
        }

    private val scrollOffsetState = mutableIntStateOf(initialScrollOffset)

    /**
     * The position state used to store the scroll index baseline.
     */
    val rememberedPosition = LazyLayoutNearestRangeState(initialIndex, 90, 200)

    /**
     * Updates both the first visible item index and the scroll offset.
     */
    private fun update(index: Int, scrollOffset: Int) {
        // A negative index throws IllegalArgumentException; the scroll offset is not checked here.
        require(index >= 0f) { "Index should be non-negative ($index)" }
        this.index = index
        rememberedPosition.update(index)
        this.scrollOffset = scrollOffset
    }

    /**
     * When true this indicates that there was at least one measure pass and we have real data
     * about the visible items. Otherwise [index] and [scrollOffset] represent the initial scroll
     * position values provided from the constructor.
     */
    private var hasLastMeasure = false

    /**
     * The key of the first visible item.
     */
    private var lastKnownFirstItemKey: Any? = null

    /**
     * Updates the current scroll position based on the results of the last measurement.
     */
    fun applyMeasureResult(measureResult: LazyGridMeasureResult) {
        // Taken before the check below, so the key is refreshed on every measure pass, becoming
        // null when the result has no items.
        lastKnownFirstItemKey = measureResult.firstLine?.items?.firstOrNull()?.key
        // Until the first measure with items, empty results keep the constructor's index and
        // offset; after that, even empty results are applied.
        if (hasLastMeasure || measureResult.itemsCount > 0) {
            hasLastMeasure = true

            val scrollOffset = measureResult.scrollOffset
            // A negative offset throws IllegalStateException.
            check(scrollOffset >= 0f) { "scrollOffset should be non-negative ($scrollOffset)" }
            val firstVisibleItem = measureResult.firstLine?.items?.firstOrNull()
            // With no visible item the index falls back to 0.
            val index = firstVisibleItem?.index ?: 0

            update(index, scrollOffset)
        }
    }

    /**
     * Immediately snap current [index] and [scrollOffset].
     */
    public fun snapTo(index: Int, scrollOffset: Int) {
        // The key is cleared after the update, so a later lookup will not pull the index back to
        // the old first item.
        update(index, scrollOffset)
        // clear the stored key as there is a direct request to scroll to [index] position
        lastKnownFirstItemKey = null
    }

    /**
     * Updates the current scroll offset after the measure has been made.
     */
    fun applyScrollOffset(scrollOffset: Int) {
        check(scrollOffset >= 0f) { "scrollOffset should be non-negative ($scrollOffset)" }
        this.scrollOffset = scrollOffset
    }

    /**
     * Looks up the index of [lastKnownFirstItemKey] in the given [itemProvider], starting from
     * [index], and moves the current index there if it changed.
     */
    fun indexOfCurrentKey(itemProvider: LazyGridItemProvider, index: Int): Int {
        val newIndex = itemProvider.findIndexByKey(lastKnownFirstItemKey, index)
        // Only a changed index is written back; the looked-up index is returned either way.
        if (index != newIndex) {
            this.index = newIndex
            rememberedPosition.update(newIndex)
        }
        return newIndex
    }
}

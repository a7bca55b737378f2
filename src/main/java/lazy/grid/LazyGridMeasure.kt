/*
 * Measures one grid line at a time. It asks the span provider for the line's items and spans,
 * turns each span into a fixed cross-axis size from the precomputed slot sizes and positions, and
 * gets each item measured with that constraint. It then hands the results to the subclass's
 * layoutLine. Slots are assigned left to right from slot 0, so a line's spans must fit within the
 * slot arrays.
 */
package lazy.grid

import androidx.compose.ui.unit.Constraints

/**
 * Turns line indices into [LazyGridMeasuredLine] instances.
 */
abstract class LazyGridMeasure(
    private val isVertical: Boolean,
    private val slots: LazyGridSlots,
    private val gridItemsCount: Int,
    private val spaceBetweenLines: Int,
    private val measuredItemProvider: LazyGridMeasuredItemProvider,
    private val spanLayoutProvider: LazyGridSpanProvider
) {
    /**
     * Creates the line at [index] from its measured [items] and their [spans].
     */
    abstract fun layoutLine(
        index: Int,
        items: Array<LazyGridMeasuredItem>,
        spans: List<LazyGridSpan>,
        mainAxisSpacing: Int
    ): LazyGridMeasuredLine

    /**
     * Packs the size covered by [span] slots from [startSlot] for the layout orientation.
     */
    fun slotPosition(startSlot: Int, span: Int): Constraints {
        val size = if (span == 1) {
            slots.sizes[startSlot]
        } else {
            val last = startSlot + span - 1
            // Measures from the start of the first slot to the end of the last, so gaps between
            // slots are included. Example: positions [0,110,220] and sizes [100,100,100], with
            // start 0 and span 2, give 110+100-0 = 210.
            slots.positions[last] + slots.sizes[last] - slots.positions[startSlot]
        }.coerceAtLeast(0)
        return if (isVertical) {
            // Vertical grids fix the width, which is the cross axis; horizontal grids fix the
            // height.
            Constraints.fixedWidth(size)
        } else {
            Constraints.fixedHeight(size)
        }
    }

    fun getItemOffset(itemIndex: Int): Constraints {
        val span = spanLayoutProvider.getSpan(itemIndex, spanLayoutProvider.getSpanCount())
        // Always measured from slot 0, so only the span count affects the result, not the column
        // the item actually sits in.
        return slotPosition(0, span)
    }

    fun measureLine(lineIndex: Int): LazyGridMeasuredLine {
        val line = spanLayoutProvider.getLine(lineIndex)
        // An empty line and the last line, whose items reach gridItemsCount, get no trailing
        // spacing. Every other line passes spaceBetweenLines to its items and to layoutLine.
        val spacing = if (line.spans.isEmpty() || line.startIndex + line.spans.size == gridItemsCount) {
            0
        } else {
            spaceBetweenLines
        }
        val items = ArrayList<LazyGridMeasuredItem>(line.spans.size)
        var currentSlot = 0
        repeat(line.spans.size) { i ->
            val startSlot = currentSlot
            val span = line.spans[i].lineCount
            val offset = slotPosition(startSlot, span)
            val item = measuredItemProvider.getItem(line.startIndex + i, spacing, offset)
            currentSlot += span
            items.add(item)
        }
        return layoutLine(lineIndex, items.toTypedArray(), line.spans, spacing)
    }
}

/*
 * Gives each grid cell its margins and a shared width. Items are grouped spanCount to a row by the
 * shared rowOf helper. Items in row 1 get the full module margin on the left, and later rows get
 * half of it. Only items in the last row get a right margin. Every cell has the same width:
 * numColumns cells and the half-margin gaps between them fit inside two module margins of screen
 * width.
 */
package app.textlayout

import android.content.Context
import com.quarator.sounds.util.screenWidth
import com.quarator.sounds.R

class GridSpec(
    private val itemCount: Int,
    private val spanCount: Int,
    private val moduleMargin: Int,
    private val numColumns: Int,
    private val screenWidth: Int
) : ItemOverridesSpec {

    /**
     * Reads the margin and column count from resources, and takes the width from the context.
     */
    constructor(context: Context, itemCount: Int, spanCount: Int) : this (
        itemCount = itemCount,
        spanCount = spanCount,
        moduleMargin = context.resources.getDimensionPixelSize(R.dimen.module_margin),
        numColumns = context.resources.getInteger(R.integer.grid_default_num_columns),
        screenWidth = context.screenWidth()
    )

    private val moduleMarginHalf: Int = moduleMargin / 2

    override fun getItemOverrides(position: Int): LayoutParamOverrides {
        val row = rowOf(position, spanCount)
        val rowCount = rowCount(itemCount, spanCount)

        val leftMargin = if (row == 1) moduleMargin else moduleMarginHalf
        val rightMargin = if (row == rowCount) moduleMargin else 0
        // Example: screenWidth 1080, moduleMargin 40, numColumns 3 gives (1080 - 80 - 2 * 20) / 3
        // = 960 / 3 = 320.
        val width = (screenWidth - moduleMargin * 2 - (numColumns - 1) * moduleMarginHalf) / numColumns

        return LayoutParamOverrides(
            leftMargin = leftMargin,
            rightMargin = rightMargin,
            width = width
        )
    }
}

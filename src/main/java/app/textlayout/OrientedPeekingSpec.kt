/*
 * Gives cells the same margins and widths as the oriented grid rules but never overrides height.
 * Margins depend on the item's row: full module margin on the left of row 1, half elsewhere, and a
 * right margin only on the last row. HORIZONTAL orientation spreads numOfColumnsForGrid cells
 * across the width inside two module margins. Other orientations reserve six module margins and
 * split the rest between numOfColumnsVisibleForPeeking columns on regular view, or two columns
 * otherwise.
 */
package app.textlayout

import android.content.Context
import com.quarator.sounds.util.screenWidth
import com.quarator.sounds.R

class OrientedPeekingSpec(
    private val itemCount: Int,
    private val spanCount: Int,
    private val moduleMargin: Int,
    private val numOfColumnsForGrid: Int,
    private val numOfColumnsVisibleForPeeking: Int,
    private val screenOrientation: ScreenOrientation,
    private val screenWidth: Int,
    private val isRegularView: Boolean
) : ItemOverridesSpec {

    constructor(context: Context, itemCount: Int, spanCount: Int) : this(
        itemCount = itemCount,
        spanCount = spanCount,
        moduleMargin = context.resources.getDimensionPixelSize(R.dimen.module_margin),
        numOfColumnsForGrid = context.resources.getInteger(R.integer.grid_num_columns),
        numOfColumnsVisibleForPeeking = context.resources.getInteger(R.integer.grid_num_visible_columns_for_peeking),
        screenOrientation = ScreenOrientation.fromValue(context.resources.configuration.orientation),
        screenWidth = context.screenWidth(),
        isRegularView = context.resources.getBoolean(R.bool.is_mobile)
    )

    override fun getItemOverrides(position: Int): LayoutParamOverrides {
        val moduleMarginHalf = moduleMargin / 2
        val row = rowOf(position, spanCount)
        val rowCount = rowCount(itemCount, spanCount)

        val marginLeft = if (row == 1) moduleMargin else moduleMarginHalf
        val marginRight = if (row == rowCount) moduleMargin else 0

        // UNDEFINED orientation falls to the else branch, like VERTICAL.
        if (screenOrientation ==  ScreenOrientation.HORIZONTAL) {
            val width = (screenWidth - moduleMargin * 2 - (numOfColumnsForGrid - 1) * moduleMarginHalf) / numOfColumnsForGrid
            return LayoutParamOverrides(
                leftMargin = marginLeft,
                rightMargin = marginRight,
                width = width
            )
        } else {
            // Example for the fixed two-column case: screenWidth 1080, moduleMargin 40 gives (1080
            // - 240 - 20) / 2 = 410.
            val columns = if (isRegularView) numOfColumnsVisibleForPeeking else 2
            val width = (screenWidth - moduleMargin * 6 - (columns - 1) * moduleMarginHalf) / columns
            return LayoutParamOverrides(
                    leftMargin = marginLeft,
                    rightMargin = marginRight,
                    width = width
            )
        }
    }

    companion object
}

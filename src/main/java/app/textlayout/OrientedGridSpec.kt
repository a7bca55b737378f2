/*
 * Computes margins, width and sometimes height for grid cells, with width rules that depend on
 * screen orientation and on isRegularView. Margins follow the shared row rule: full module margin
 * on the left of row 1, half elsewhere, and a right margin only on the last row. In HORIZONTAL
 * orientation, numOfColumnsForGrid cells fill the width inside two module margins. In any other
 * orientation, six module margins are reserved, and either numOfColumnsVisibleForPeeking columns
 * or two columns share what is left.
 */
package app.textlayout

import android.content.Context
import com.quarator.sounds.util.screenWidth
import com.quarator.sounds.R

class OrientedGridSpec(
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

        // VERTICAL and UNDEFINED both take the non-horizontal branches. Example: portrait,
        // screenWidth 1080, moduleMargin 40 and non-regular view gives (1080 - 240 - 20) / 2 =
        // 410.
        val width = if (screenOrientation ==  ScreenOrientation.HORIZONTAL) {
            (screenWidth - moduleMargin * 2 - (numOfColumnsForGrid - 1) * moduleMarginHalf) / numOfColumnsForGrid
        } else if (isRegularView) {
            (screenWidth - moduleMargin * 6 - (numOfColumnsVisibleForPeeking - 1) * moduleMarginHalf) / numOfColumnsVisibleForPeeking
        } else {
            (screenWidth - moduleMargin * 6 - moduleMarginHalf) / 2
        }

        // A null height keeps the layout's own height. Only the non-regular, non-horizontal case
        // fixes it, at half the width: 410 gives 205.
        val height = if (screenOrientation ==  ScreenOrientation.HORIZONTAL || isRegularView) {
            null
        } else {
            width / 2
        }

        return LayoutParamOverrides(
            leftMargin = marginLeft,
            rightMargin = marginRight,
            width = width,
            height = height
        )
    }

    companion object
}

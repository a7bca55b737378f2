/*
 * Sizes every cell the same way, whatever its position. numOfColumnsForGrid cells, each with
 * cellMargin on both sides, fill the screen width inside two module margins. Height follows
 * regularViewAspectRatio on regular view and is half the width otherwise.
 */
package app.textlayout

import android.content.Context
import com.quarator.sounds.util.screenWidth
import com.quarator.sounds.R

class RegularAspectSpec(
    private val moduleMargin: Int,
    private val cellMargin: Int,
    private val numOfColumnsForGrid: Int,
    private val screenWidth: Int,
    private val isRegularView: Boolean,
    private val regularViewAspectRatio: Float
) : ItemOverridesSpec {
    
    constructor(context: Context, regularViewAspectRatio: Float = 1f) : this(
            moduleMargin = context.resources.getDimensionPixelSize(R.dimen.module_margin_regular),
            cellMargin = context.resources.getDimensionPixelSize(R.dimen.item_margin),
            numOfColumnsForGrid = context.resources.getInteger(R.integer.grid_num_regular_columns),
            screenWidth = context.screenWidth(),
            isRegularView = context.resources.getBoolean(R.bool.is_mobile),
            regularViewAspectRatio = regularViewAspectRatio
    )

    /**
     * Example: width 1080, moduleMargin 32, cellMargin 8, 3 columns gives (1080 - 64 - 48) / 3 =
     * 968 / 3 = 322, since integer division drops the remainder.
     */
    private fun computeCellWidth() = (screenWidth - moduleMargin * 2 - cellMargin * 2 * numOfColumnsForGrid) / numOfColumnsForGrid

    override fun getItemOverrides(position: Int): LayoutParamOverrides {
        val width = computeCellWidth()
        // toInt truncates, so ratio 0.75 on width 322 gives 241.
        val height = if (isRegularView) {
            (width * regularViewAspectRatio).toInt()
        } else {
            width / 2
        }

        return LayoutParamOverrides(
            leftMargin = cellMargin,
            rightMargin = cellMargin,
            width = width,
            height = height
        )
    }
}

/*
 * Contract for per-position layout overrides, with shared row helpers for items grouped spanCount
 * per row.
 */
package app.textlayout

import kotlin.math.ceil

interface ItemOverridesSpec {
    fun getItemOverrides(position: Int): LayoutParamOverrides

    // 1-based row holding the item at [position]
    fun rowOf(position: Int, spanCount: Int): Int =
        ceil((position + 1.0) / spanCount).toInt()

    /**
     * Rounds up, so 7 items at span 3 give 3 rows.
     */
    fun rowCount(itemCount: Int, spanCount: Int): Int =
        ceil(itemCount.toDouble() / spanCount).toInt()
}

/*
 * Decides whether a module scrolls horizontally and builds its layout spec from item and span
 * counts.
 */
package app.cells

import android.content.Context
import app.textlayout.ItemOverridesSpec

interface LayoutFactory {
    fun isHorizontalScrollable(
        context: Context,
        canScrollHorizontally: Boolean
    ): Boolean

    fun createLayoutManager(
        context: Context,
        itemCount: Int,
        spanCount: Int
    ): ItemOverridesSpec
}

/*
 * Lets LayoutFactory implementers inherit layout defaults by routing both overrides through the
 * GridDefaults companion. Each helper takes the provider as its first argument, so implementers
 * can also call the helpers from their own overrides.
 */
package app.cells

import android.content.Context
import app.common2.isTouchExplorationEnabled
import app.textlayout.GridSpec
import app.textlayout.ItemOverridesSpec

interface GridLayoutProvider : LayoutFactory {
    override fun isHorizontalScrollable(context: Context, canScrollHorizontally: Boolean): Boolean =
        GridDefaults.useGridLayout(this, context, canScrollHorizontally)

    override fun createLayoutManager(context: Context, itemCount: Int, spanCount: Int): ItemOverridesSpec =
        GridDefaults.createLayout(this, context, itemCount, spanCount)

    companion object GridDefaults {
        fun useGridLayout(gridLayoutProvider: GridLayoutProvider, context: Context, regularLayout: Boolean): Boolean {
            // Returns true only when the caller's flag is true and touch exploration is off. For
            // example, with a TalkBack-style explorer running and the flag true, the result is
            // false.
            return !context.isTouchExplorationEnabled && regularLayout
        }

        fun createLayout(gridLayoutProvider: GridLayoutProvider, context: Context, itemCount: Int, spanCount: Int): ItemOverridesSpec {
            // Builds a GridSpec from the item and span counts alone.
            return GridSpec(context, itemCount, spanCount)
        }
    }
}

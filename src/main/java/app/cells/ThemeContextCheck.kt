/*
 * Lets LayoutFactory implementers inherit a horizontal-scroll check that returns true for any
 * context and flag. Small, medium and large themes call Defaults.isAvailable directly.
 */
package app.cells

import android.content.Context

interface ThemeContextCheck : LayoutFactory {
    override fun isHorizontalScrollable(context: Context, canScrollHorizontally: Boolean): Boolean =
        Defaults.isAvailable(this, context, canScrollHorizontally)

    object Defaults {
        fun isAvailable(themeContextCheck: ThemeContextCheck, context: Context, regularLayout: Boolean): Boolean {
            return true
        }
    }
}

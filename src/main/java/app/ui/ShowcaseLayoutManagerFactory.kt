/*
 * Builds a showcase page layout manager from screen width, page spacing, a peek dimension and an
 * ease-in-out interpolator. It then hands the manager the layout-complete callback and the
 * position selector. itemCount is not used.
 */
package app.ui

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.quarator.sounds.util.screenWidth
import app.common2.isTouchExplorationEnabled
import app.navigation2.PositionSelector
import com.quarator.sounds.R
import com.quarator.sounds.playablecurations.ShowcaseCurationUnfamiliarLayoutManager
import ui.animation.EaseInOutInterpolator

class ShowcaseLayoutManagerFactory : LayoutManagerFactory {
    override fun create(context: Context, onLayoutComplete: (() -> Unit)?, selectedItemProvider: PositionSelector?, itemCount: Int?): RecyclerView.LayoutManager {
        val screenWidth = context.screenWidth()
        val pageSpacing = context.resources.getDimensionPixelSize(R.dimen.tile_margin_left_right)
        val fadeFactor = context.resources.getDimensionPixelSize(R.dimen.page_peek_peek)
        // Touch exploration is passed as a lambda, so the manager reads the current setting each
        // time it asks, not a value fixed at creation.
        return ShowcaseCurationUnfamiliarLayoutManager(pageSpacing, fadeFactor, screenWidth, EaseInOutInterpolator) {
            context.isTouchExplorationEnabled
        }.apply {
            setPendingAction(onLayoutComplete)
            setPageListener(selectedItemProvider)
        }
    }
}

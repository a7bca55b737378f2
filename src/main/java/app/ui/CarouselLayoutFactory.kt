/*
 * Creates a CarouselLayoutManager sized from the screen width and from carousel dimension and
 * integer resources of the given context. The position selector is passed through, but the
 * layout-complete callback and the item count are ignored.
 */
package app.ui

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.quarator.sounds.util.screenWidth
import app.common2.isTouchExplorationEnabled
import app.navigation2.PositionSelector
import com.quarator.sounds.R
import com.quarator.sounds.ui.view.schedule.CarouselLayoutManager

class CarouselLayoutFactory() : LayoutManagerFactory {
    override fun create(context: Context, onLayoutComplete: (() -> Unit)?, selectedItemProvider: PositionSelector?, itemCount: Int?): RecyclerView.LayoutManager {
        val screenWidth = context.screenWidth()
        val expandingWidth = context.resources.getDimensionPixelSize(R.dimen.carousel_expanding_item_width)

        // Every size is a pixel value from getDimensionPixelSize. Touch exploration is passed as a
        // lambda, so its state is read whenever the manager invokes it rather than fixed at
        // creation.
        return CarouselLayoutManager(
            screenWidth,
            expandingWidth,
            context.resources.getDimensionPixelSize(R.dimen.carousel_widget_width),
            context.resources.getDimensionPixelSize(R.dimen.carousel_gap),
            selectedItemProvider,
            context.resources.getDimensionPixelSize(R.dimen.carousel_item_snapping_margin),
            context.resources.getDimensionPixelSize(R.dimen.carousel_small_item_width),
            context.resources.getInteger(R.integer.widget_carousel_slice_count),
            { context.isTouchExplorationEnabled }
        )
    }
}

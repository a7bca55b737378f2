package app.impressions

import androidx.recyclerview.widget.RecyclerView
import app.home.modules.ItemViewWrapperHolder2
import app.sharing.SingleItemViewHolder

/**
 * Any other view holder type never produces an impression.
 */
object ImpressionableItemFilter : (RecyclerView.F_2) -> Boolean {
    override operator fun invoke(item: RecyclerView.F_2): Boolean {
        return (item is ItemViewWrapperHolder2 || item is SingleItemViewHolder)
    }
}

package app.impressions

import androidx.recyclerview.widget.RecyclerView
import app.home.modules.ComposeModuleViewHolder
import app.sharing.SingleItemViewHolder

/**
 * Predicate given to the impressions tracker: only ComposeModuleViewHolder and
 * SingleItemViewHolder rows count, and every other view holder returns false.
 */
object ImpressionableItemFilter : (RecyclerView.ViewHolder) -> Boolean {
    override operator fun invoke(item: RecyclerView.ViewHolder): Boolean {
        return (item is ComposeModuleViewHolder || item is SingleItemViewHolder)
    }
}

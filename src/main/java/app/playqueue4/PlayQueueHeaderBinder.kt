/*
 * Binds a play queue header to a TitleViewHolder, reading sectionHeader once at construction and
 * setting it as the title on every bind.
 */
package app.playqueue4

import app.home.modules.CellBinder
import app.home.modules.TitleViewHolder
import app.playqueue3.PlayQueueItem as PlayQueueListItem

class PlayQueueHeaderBinder(
    playQueueListItem: PlayQueueListItem.Header
) : CellBinder<TitleViewHolder> {

    private val title: String = playQueueListItem.sectionHeader

    override fun bind(holder: TitleViewHolder) {
        holder.setTitle(title)
    }
}

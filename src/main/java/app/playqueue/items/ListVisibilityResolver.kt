/*
 * Maps an impression row key to the playable view model at that row of the play queue list, which
 * is re-read from the provider on every lookup.
 */
package app.playqueue.items

import app.common2.getOrNullAt
import app.container4.DisplayableViewModel
import app.impression2.RowKey
import app.impressions.ImpressionDisplayableProvider
import app.playqueue3.PlayQueueItem

class ListVisibilityResolver(private val listViewModelProvider: () -> List<PlayQueueItem>) : ImpressionDisplayableProvider {
    override fun findDisplayable(visibilityIdentifier: RowKey): DisplayableViewModel? {
        val list = listViewModelProvider()
        return when (visibilityIdentifier) {
            is RowKey.RowAndColumn -> {
                when (list.size) {
                    0 -> null
                    else -> {
                        // Only the row is read and the column is ignored; an item that is not
                        // Playable gives null.
                        val item = list.getOrNullAt(visibilityIdentifier.row)
                        (item as? PlayQueueItem.Playable)?.playableViewModel
                    }
                }
            }
            else -> null
        }
    }
}

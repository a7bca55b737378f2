/*
 * Maps an impression row key to an item view model inside a list of containers, which is read
 * fresh from the provider on every lookup. With several modules the row picks the module and the
 * column picks the item within it. With exactly one module the column is ignored.
 */
package app.playqueue.items

import app.common2.getOrNullAt
import app.container4.ContainerViewModel
import app.container4.DisplayableViewModel
import app.impression2.RowKey
import app.impressions.ImpressionDisplayableProvider

class ModuleVisibilityResolver(private val moduleListViewModelProvider: () -> List<ContainerViewModel>) : ImpressionDisplayableProvider {
    override fun findDisplayable(visibilityIdentifier: RowKey): DisplayableViewModel? {
        val modules = moduleListViewModelProvider()
        return when (visibilityIdentifier) {
            is RowKey.RowAndColumn -> {
                when (modules.size) {
                    0 -> null
                    1 -> {
                        // With a single module the row indexes its items directly
                        modules[0].items?.getOrNullAt(visibilityIdentifier.row)
                    }
                    else -> {
                        // Example: with three modules, row 2 and column 0 give the first item of
                        // the third module; a module with null items gives null.
                        modules.getOrNullAt(visibilityIdentifier.row)?.items?.getOrNullAt(visibilityIdentifier.column)
                    }
                }
            }
            else -> null
        }
    }
}

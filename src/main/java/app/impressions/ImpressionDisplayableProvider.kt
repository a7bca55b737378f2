package app.impressions

import app.container4.DisplayableViewModel
import app.impression2.RowKey

/**
 * Maps an impression row key to its view model, or null.
 */
interface ImpressionDisplayableProvider {
    fun findDisplayable(visibilityIdentifier: RowKey): DisplayableViewModel?
}

/*
 * Rail UI state: Loading, then Loaded with a title, possibly null items and a resolved height.
 */
package app.ui.doublestacked

import app.ui.impactrail.ListLayout

sealed class RailState {

    data object Loading : RailState()

    class Loaded(
        val railTitle: String,
        val cellItems: List<ImpactLargeCellData>?,
        val railHeight: ListLayout,
    ) : RailState()
}

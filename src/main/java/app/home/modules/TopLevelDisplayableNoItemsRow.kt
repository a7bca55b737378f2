/*
 * Holds data for a top-level row with no items; the layout and text may be null.
 */
package app.home.modules

import app.container4.DisplayableViewModel
import app.menu.TitleConfig

data class TopLevelDisplayableNoItemsRow(
    val emptyStateLayout: Int?,
    val noItemsText: String?,
    val loadingStateStrategy: TitleConfig
): DisplayableViewModel

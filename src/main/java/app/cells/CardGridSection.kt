/*
 * Supplies a card grid theme whose row count comes from an integer resource, pairing a wide cell
 * layout with an orientation-aware peeking layout spec and exposing the stored header factory,
 * which may be null.
 */
package app.cells

import android.content.Context
import app.textlayout.ItemOverridesSpec
import app.textlayout.OrientedPeekingSpec
import app.textlayout.TextLayouterFactory
import app.ui.GridLayoutFactory

class CardGridSection : CellTheme(
    GridLayoutFactory(R.integer.card_grid_rows),
    cellLayoutProvider = WideCellLayoutProvider()
), ThemeContextCheck {

    private var state: TextLayouterFactory? = null

    override fun createLayoutManager(
        context: Context,
        itemCount: Int,
        spanCount: Int
    ): ItemOverridesSpec = OrientedPeekingSpec(context, itemCount, spanCount)

    override fun getHeaderProvider(): TextLayouterFactory? {
        return state
    }
}

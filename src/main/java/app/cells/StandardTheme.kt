/*
 * A cell theme with grid layouts sized by an integer resource and secondary square cells.
 */
package app.cells

import app.ui.GridLayoutManagerFactory

class StandardTheme : CellTheme(
    layoutManagerFactory = GridLayoutManagerFactory(
        R.integer.module_cards
    ),
    cellLayoutProvider = SecondaryCellLayoutProvider()
)

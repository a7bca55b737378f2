package app.cells

import app.ui.RowsLayoutManagerFactory

/**
 * A rows grid with grid_column_count_top columns that takes every other CellTheme default.
 */
class SimpleRowsGridCellTheme : CellTheme(RowsLayoutManagerFactory(R.integer.grid_column_count_top)), GridLayoutProvider

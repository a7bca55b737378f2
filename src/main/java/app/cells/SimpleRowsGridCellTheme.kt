/*
 * Responsive grid theme that uses the top column count resource and keeps every other base
 * default.
 */
package app.cells

import app.ui.ResponsiveGridLayoutFactory

class SimpleRowsGridCellTheme : CellTheme(ResponsiveGridLayoutFactory(R.integer.grid_column_count_top)), GridLayoutProvider

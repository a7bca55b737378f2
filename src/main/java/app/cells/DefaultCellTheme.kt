/*
 * Headerless linear theme whose live-aware cell layout chooses item layouts by the live flag.
 */
package app.cells

import app.ui.LinearLayoutManagerFactory

class DefaultCellTheme : CellTheme(LinearLayoutManagerFactory(), showHeader = false, cellLayoutProvider = LiveAwareCellLayout()) {
}

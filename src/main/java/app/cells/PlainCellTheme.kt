/*
 * Base theme with every default kept except the header flag, which is off.
 */
package app.cells

class PlainCellTheme : CellTheme(showHeader = false)

/*
 * Pairs a CellTheme with a cell layout provider that may be null and may differ from the theme's
 * own.
 */
package app.cells

interface CellThemeWrapper {
	val theme: CellTheme
	val cellLayoutProvider: CellLayoutProvider?
}

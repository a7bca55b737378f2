/*
 * Pairs a CellTheme with a cell layout provider, defaulting to DefaultTheme and
 * RegularCellLayoutProvider.
 */
package app.cells

class ThemeWrapper(override val theme: CellTheme = DefaultTheme(), cellLayoutProviderOverride: CellLayoutProvider = RegularCellLayoutProvider()) : CellThemeWrapper {
	override val cellLayoutProvider: CellLayoutProvider? = cellLayoutProviderOverride
}

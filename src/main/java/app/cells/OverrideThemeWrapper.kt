/*
 * Wraps a theme, by default DefaultCellTheme, and exposes that theme's cell layout provider unless
 * another provider or null is passed.
 */
package app.cells

class OverrideThemeWrapper(override val theme: CellTheme = DefaultCellTheme(), cellLayoutProviderOverride: CellLayoutProvider? = theme.cellLayoutProvider) : CellThemeWrapper {
	override val cellLayoutProvider = cellLayoutProviderOverride
}

/*
 * Pairs a theme, by default a DefaultTheme, with that theme's own cell layout provider.
 */
package app.cells

class ThemeConfig(
    override val theme: CellTheme = DefaultTheme(),
    override val cellLayoutProvider: CellLayoutProvider = theme.cellLayoutProvider
) : CellThemeWrapper

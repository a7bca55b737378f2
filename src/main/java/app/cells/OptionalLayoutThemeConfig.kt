/*
 * Pairs a theme with a cell layout provider that may be null.
 */
package app.cells

class OptionalLayoutThemeConfig(
    override val theme: CellTheme,
    override val cellLayoutProvider: CellLayoutProvider? = null
) : CellThemeWrapper

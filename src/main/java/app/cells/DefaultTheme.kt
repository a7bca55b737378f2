/*
 * A cell theme that passes no arguments, so it keeps every CellTheme default.
 */
package app.cells

class DefaultTheme : CellTheme()

/*
 * Notice theme that hides the header and uses the notice cell layout, keeping the default linear
 * layout manager factory.
 */
package app.cells

class NoticeCellTheme : CellTheme(showHeader = false, cellLayoutProvider = NoticeCellLayout())

/*
 * Holds one module row: its id, displayable view model and top-level theme wrapper.
 */
package app.container4

import app.cells.CellThemeWrapper

class ModuleRow(val id: String, val rowViewModel: DisplayableViewModel, val topLevelModuleThemeWrapper: CellThemeWrapper)

/*
 * Maps ViewType values to theme wrappers and back, so a wrapper built by createThemeWrapper maps
 * back to the same ViewType through getViewType.
 */
package app.cells

object CellThemeMapper {

	fun createThemeWrapper(viewTypeId: ViewType?): CellThemeWrapper {
		// A null or unlisted view type falls to the else branch and throws IllegalStateException.
		return when(viewTypeId) {
			ViewType.MENU_PRIMARY_ITEM_CELL -> ThemeWrapper()
			ViewType.VERTICAL_LIST_CELL -> ThemeConfig()
			ViewType.SCHEDULE_CELL -> OverrideThemeWrapper()
			else -> throw IllegalStateException()
		}
	}

	fun getViewType(topLevelModuleThemeWrapper: CellThemeWrapper): ViewType {
		// Matching is by runtime type, so any other CellThemeWrapper implementation throws.
		return when(topLevelModuleThemeWrapper) {
			is ThemeWrapper -> ViewType.MENU_PRIMARY_ITEM_CELL
			is ThemeConfig -> ViewType.VERTICAL_LIST_CELL
			is OverrideThemeWrapper -> ViewType.SCHEDULE_CELL
			else -> throw IllegalStateException()
		}
	}
}

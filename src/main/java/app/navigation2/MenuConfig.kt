/*
 * Turns one primary-or-secondary flag into a set of matching strategy objects. Each object is
 * built once at construction, so changing the flag means making a new instance, for example with
 * copy.
 */
package app.navigation2

import app.cells.CellLayoutProvider
import app.cells.LargeCellLayoutProvider
import app.cells.RegularCellLayoutProvider
import app.library.MenuIcon
import app.menu.MenuVisibilityRule
import app.menu.PrimaryMenuVisibilityRule
import app.menu.PrimaryTitleConfig
import app.menu.SecondaryMenuVisibilityRule
import app.menu.SecondaryTitleConfig
import app.menu.TitleConfig
import app.menu.ViewStrategy
import app.menu.ViewStrategyImpl

data class MenuConfig(
  val isPrimaryMenuItem: Boolean = false,
  val menuIcon: MenuIcon? = null
) {
  /**
   * Properties declared in the body are left out of the generated equals, hashCode and toString,
   * so configs compare by flag and icon only.
   */
  val sectionStrategy: CellLayoutProvider = if (isPrimaryMenuItem) RegularCellLayoutProvider() else LargeCellLayoutProvider()
  val viewStrategy: ViewStrategy = ViewStrategyImpl(isPrimaryMenuItem)
  val clickHandler: TitleConfig = if (isPrimaryMenuItem) PrimaryTitleConfig() else SecondaryTitleConfig()
  val analyticsMapper: MenuVisibilityRule = if (isPrimaryMenuItem) PrimaryMenuVisibilityRule() else SecondaryMenuVisibilityRule()
}

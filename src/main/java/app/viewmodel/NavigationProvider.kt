/*
 * Exposes a StationModuleItem under the property name navigation.
 */
package app.viewmodel

import app.container4.StationModuleItem

interface NavigationProvider {
  val navigation: StationModuleItem
}

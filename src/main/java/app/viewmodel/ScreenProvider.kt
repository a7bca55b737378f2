/*
 * Exposes a ModuleListController under the property name screen.
 */
package app.viewmodel

import app.container4.ModuleListController

interface ScreenProvider {
  val screen: ModuleListController
}

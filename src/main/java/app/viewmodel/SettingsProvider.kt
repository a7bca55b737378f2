/*
 * Exposes a ModuleListController under the property name settings.
 */
package app.viewmodel

import app.container4.ModuleListController

interface SettingsProvider {
  val settings: ModuleListController
}

/*
 * Exposes a ModuleListController under the property name presenter.
 */
package app.viewmodel

import app.container4.ModuleListController

interface PresenterProvider {
  val presenter: ModuleListController
}

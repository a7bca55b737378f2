package app.viewmodel

import app.container4.GalriDorModuleListViewModel

/**
 * Gives access to a GalriDorModuleListViewModel under the name config.
 */
interface ConfigProvider {
  val config: GalriDorModuleListViewModel
}

/*
 * Exposes an RmsModuleViewModel as session and a ContainerViewModel as repository.
 */
package app.viewmodel

import app.container4.ContainerViewModel
import app.container4.RmsModuleViewModel

interface ModuleViewModelProvider {
  val session: RmsModuleViewModel
  val repository: ContainerViewModel
}

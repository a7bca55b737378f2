package app.viewmodel

import app.container4.ContainerViewModel
import app.container4.ModuleListViewModel3

/**
 * Gives access to two view models: session and repository.
 */
interface ModuleViewModelProvider {
  val session: ModuleListViewModel3
  val repository: ContainerViewModel
}

/*
 * Declares a module list's lifecycle hooks, callback-based loading, current-list access,
 * completion listener and reload check.
 */
package app.container4

import result.LegacyResult

interface ModuleListController {
    fun detach()
    fun onStart()
    fun loadModules(
        onResult: (LegacyResult<List<ContainerViewModel>>) -> Unit,
        args: Map<String, Any>?,
    )
    fun currentModules(): List<ContainerViewModel>
    fun onStop()
    fun setOnComplete(onComplete: (() -> Unit)?)
    fun needsRefresh(): Boolean
}

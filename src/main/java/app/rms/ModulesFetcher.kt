/*
 * Fetches the general module list from the path the loader produces, returning the service's
 * result unchanged.
 */
package app.rms

import app.module.ModuleItem
import app.network3.SuspendingLoader
import result.Result2

class ModulesFetcher(
    private val rmsModulesService: ModuleListService,
    private val pathProvider: SuspendingLoader
) {

    suspend fun fetchModules(): Result2<List<ModuleItem>, Exception> {
        val pathStatus = pathProvider.load()

        return rmsModulesService.fetchModuleList(pathStatus)
    }
}

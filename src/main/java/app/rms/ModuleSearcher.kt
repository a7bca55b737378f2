/*
 * Searches modules by passing the search term as the "q" parameter to the module list service, on
 * the path variant given by the location variant provider.
 */
package app.rms

import app.module.ModuleItem
import app.network3.LocationVariantProvider
import result.Result2 as Result

class ModuleSearcher(
    private val modulesService: ModuleListService,
    private val searchPathProvider: LocationVariantProvider
) {
    companion object Singleton
    suspend fun search(searchTerm: String): Result<List<ModuleItem>, Exception> =
        modulesService.fetchModuleListWithParams(searchPathProvider.getVariant(), mapOf("q" to searchTerm))
}

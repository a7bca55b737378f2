/*
 * Fetches a module list with the show_tracklist query parameter set to "true" as its only
 * parameter. Fetching and mapping are delegated to ModuleListService.
 */
package app.rms

import app.media.RmsRelativePath
import app.module.ModuleItem
import result.Result2 as Result

class ModulesTracklistService(private val rmsModulesService: ModuleListService) {

    suspend fun fetchModulesWithTracklist(path: RmsRelativePath): Result<List<ModuleItem>, Exception> =
        rmsModulesService.fetchModuleListWithParams(path, mapOf(PARAM_SHOW_TRACKLIST to TRUE))

    companion object {
        private const val PARAM_SHOW_TRACKLIST = "show_tracklist"
        private const val TRUE = "true"
    }
}

/*
 * Fetches a module list definition from the repository and maps it to ModuleItem values, returning
 * failures unchanged. fetchModuleList is the form without parameters, and
 * fetchModuleListWithParams forwards query parameters such as the tracklist flag.
 */
package app.rms

import app.media.RmsRelativePath
import app.module.ModuleItem
import app.sounds.mapper.ModuleListMapper
import com.quarator.sounds.rms.serialisation.response.ModuleListDefinition
import result.Result2 as Result

class ModuleListService(
    private val rmsRepository: RmsRepository<ModuleListDefinition>,
    private val moduleListDefinitionAdapter: ModuleListMapper
) {
    internal suspend fun fetchModuleList(
        path: RmsRelativePath
    ): Result<List<ModuleItem>, Exception> = fetchModuleListWithParams(path, emptyMap())

    internal suspend fun fetchModuleListWithParams(
        path: RmsRelativePath,
        parameters: Map<String, String>
    ): Result<List<ModuleItem>, Exception> {
        // On success the payload is replaced by the mapped modules, and a failure is handed back
        // as the same Result.
        return when (val result = rmsRepository.fetch(path, parameters)) {
            is Result.Success -> Result.Success(moduleListDefinitionAdapter.toModules(result.payload))
            is Result.Failure -> result
        }
    }
}

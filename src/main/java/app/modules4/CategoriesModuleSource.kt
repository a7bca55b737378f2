/*
 * Loads the categories module list from the path named in remote config and hands back the list
 * service's result converted to the legacy result type, with the modules unchanged.
 */
package app.modules4

import app.media.RmsRelativePath
import app.module.ModuleItem
import app.modules4.ModuleSource
import app.rms.ModuleListService
import com.quarator.sounds.config.remote.RemoteConfigService
import result.LegacyResult

class CategoriesModuleSource(
    private val rmsModulesService: ModuleListService,
    private val remoteConfigService: RemoteConfigService,
) : ModuleSource {
    override suspend fun fetchModules(args: Map<String, Any>?): LegacyResult<List<ModuleItem>?> {
        val path = remoteConfigService.config.rmsConfig.categoriesIndexPath
        return rmsModulesService.fetchModuleList(RmsRelativePath(path)).toLegacyResult()
    }
}

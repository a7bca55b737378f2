/*
 * Supplies the podcasts page modules. It reads the podcasts path from remote config, fetches that
 * module list from the module list service, and on success keeps only Display items. A failure's
 * cause is passed on unchanged inside a legacy failure, so callers receive the older result type.
 */
package app.podcasts

import app.media.RmsRelativePath
import app.module.ModuleItem
import app.modules4.ModuleSource
import com.quarator.sounds.config.remote.RemoteConfigService
import result.LegacyResult
import result.Result2
import app.rms.ModuleListService

class PodcastModulesRepository(
        private val rmsModulesService: ModuleListService,
        private val remoteConfigService: RemoteConfigService
) : ModuleSource {

    override suspend fun fetchModules(args: Map<String, Any>?): LegacyResult<List<ModuleItem>> {
        val path = remoteConfigService.getConfig().rmsConfig.podcastsPath
        return when (val result = rmsModulesService.fetchModuleList(RmsRelativePath(path))) {
            is Result2.Success ->
                LegacyResult.LegacySuccess<List<ModuleItem>>(
                    filterPodcastModules(result.payload)
                )
            is Result2.Failure -> LegacyResult.LegacyFailure(result.cause)
        }
    }

    /**
     * Keeps list order; a list with no Display items gives an empty success, not a failure.
     */
    private fun filterPodcastModules(moduleList: List<ModuleItem>) =
            moduleList.filterIsInstance<ModuleItem.Display>()
}

package app.modules2

import app.media.RmsRelativePath
import app.module.ModuleItem
import app.modules4.ModuleSource
import app.rms.ModuleListService
import com.quarator.sounds.config.remote.RemoteConfigService
import result.LegacyResult
import result.LegacyResult.LegacyFailure
import result.LegacyResult.LegacySuccess
import result.Result2

/**
 * The music module repository is used to retrieve a list of available modules.
 * It fetches the modules at the configured music path and keeps only the display items.
 */
class MusicModuleRepository(private val rmsModulesService: ModuleListService, private val remoteConfigService: RemoteConfigService) : ModuleSource {

    /**
     * args is never read. The path always comes from the remote config music path, read again on
     * each call.
     */
    override suspend fun fetchModules(args: Map<String, Any>?): LegacyResult<List<ModuleItem>> {
        val rmsRelativePath = RmsRelativePath(remoteConfigService.config.rmsConfig.musicPath)
        val result = rmsModulesService.fetchModuleList(rmsRelativePath)
        return when (result) {
            is Result2.Failure -> LegacyFailure(result.cause)
            is Result2.Success -> LegacySuccess(filterBroadcastItems(result.payload))
        }
    }

    /**
     * Keeps only ModuleItem.Display entries and drops other subtypes. A payload with no Display
     * items becomes a successful empty list.
     */
    private fun filterBroadcastItems(payload: List<ModuleItem>): List<ModuleItem> {
        return payload.filterIsInstance<ModuleItem.Display>()
    }
}

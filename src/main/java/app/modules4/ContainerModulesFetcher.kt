/*
 * Adapts a callback-based container loader to ContainerModulesService. Each loaded module list is
 * cut down to its header plus its display modules before the caller's callback runs, and failures
 * pass on with their original cause.
 */
package app.modules4

import app.modules3.ContainerModulesLoader
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.rms.modules.DisplayModuleDefinition
import com.quarator.sounds.rms.modules.HeaderModuleDefinition
import com.quarator.sounds.rms.modules.ModuleList
import com.quarator.sounds.rms.modules.ModuleListWithHeader
import result.LegacyResult
import result.LegacyResult.LegacyFailure
import result.LegacyResult.LegacySuccess

internal class ContainerModulesFetcher(private val containerService: ContainerModulesLoader) : ContainerModulesService {
    override fun fetchContainerModules(containerId: ContainerId, onResult: (LegacyResult<ModuleListWithHeader?>) -> Unit) {
        containerService.loadModules(containerId) { result ->
            when (result) {
                is LegacySuccess -> {
                    // A success may carry null here when the payload has no header, so callers
                    // must handle both a failure and a null payload.
                    val moduleListWithHeader = toModuleListWithHeader(result.payload)
                    onResult(LegacySuccess(moduleListWithHeader))
                }
                is LegacyFailure -> onResult(LegacyFailure(result.cause))
            }
        }
    }

    /**
     * A payload with no header module gives null, which callers show as a failed load. Any other
     * module types are dropped.
     */
    internal fun toModuleListWithHeader(payload: ModuleList): ModuleListWithHeader? {
        // Only the first header is used, so a payload holding two headers takes the earlier one.
        val header = payload.data.firstOrNull { it is HeaderModuleDefinition } as? HeaderModuleDefinition ?: return null
        val displayModules = payload.data.filterIsInstance<DisplayModuleDefinition>()
        return ModuleListWithHeader(header, displayModules)
    }
}

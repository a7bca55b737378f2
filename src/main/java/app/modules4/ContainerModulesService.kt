/*
 * Callback contract for fetching a container's header and display modules, where the success
 * payload is nullable.
 */
package app.modules4

import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.rms.modules.ModuleListWithHeader
import result.LegacyResult

interface ContainerModulesService {
    fun fetchContainerModules(containerId: ContainerId, onResult: (LegacyResult<ModuleListWithHeader?>) -> Unit)
}

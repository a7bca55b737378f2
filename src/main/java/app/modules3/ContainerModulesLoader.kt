/*
 * Contract for loading a container's module list, handed to a callback as a LegacyResult rather
 * than returned.
 */
package app.modules3

import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.rms.modules.ModuleList
import result.LegacyResult

interface ContainerModulesLoader {
    fun loadModules(id: ContainerId, onResult: Function1<LegacyResult<ModuleList>, Unit>)
}

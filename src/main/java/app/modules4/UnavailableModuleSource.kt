/*
 * Module list source that fails every request at once through the callback, with a no-endpoint
 * exception.
 */
package app.modules4

import com.quarator.sounds.rms.modules.ModuleList
import result.LegacyResult

class UnavailableModuleSource: ModuleListSource {
    override fun getModules(
        onResult: (LegacyResult<ModuleList?>) -> Unit,
        args: Map<String, Any>?,
    ) {
        onResult(LegacyResult.LegacyFailure(Exception("No endpoint")))
    }
}

/*
 * Callback contract for raw module lists, where args defaults to null.
 */
package app.modules4

import com.quarator.sounds.rms.modules.ModuleList
import result.LegacyResult

interface ModuleListSource {
    fun getModules(onResult: (LegacyResult<ModuleList?>) -> Unit, args: Map<String, Any>? = null)
}

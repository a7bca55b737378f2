/*
 * Suspending contract that returns module items for optional arguments.
 */
package app.modules4

import app.module.ModuleItem
import result.LegacyResult

interface ModuleSource {
    suspend fun fetchModules(args: Map<String, Any>?): LegacyResult<List<ModuleItem>?>
}

/*
 * Scans the playables inside Display modules in list order and maps the first one whose vpid
 * equals the service id; items that lack an id or a vpid never match.
 */
package app.mapping

import app.broadcast.ContentItem
import app.module.ModuleItem
import app.playable.Playable

object PlayableModuleFinder {
    fun findPlayableByService(playableModules: List<ModuleItem>, serviceId: String): Playable? =
        playableModules
            .filterIsInstance<ModuleItem.Display>()
            .flatMap { it.data }
            .filterIsInstance<ContentItem.Playable>()
            .firstOrNull { it.id?.vpid?.value == serviceId }
            ?.let { PlayableMapper.toDomainPlayable(it, emptyList()) }
}

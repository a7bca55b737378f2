package app.mapping

import app.broadcast.ContentItem
import app.module.ModuleItem
import app.playable.Playable

/**
 * Resolve a [Playable] from a list of [ModuleItem]s.
 *
 * Extracts the playable header module and the associated track list module.
 */
internal object PlayableModuleResolver {

    /**
     * Resolve a [Playable] by scanning [playableModules] for the header and track list.
     *
     * Returns null if the first module is not a header holding a playable.
     */
    fun resolvePlayable(playableModules: List<ModuleItem>): Playable? {
        // A missing or non-playable first header returns null before any track list lookup.
        val header = findPlayableModule(playableModules) ?: return null
        val trackList = findTrackListModule(playableModules)
        return PlayableMapper.toDomainPlayable(header, trackList?.data ?: emptyList())
    }

    /**
     * Only the first module is checked. A header later in the list is ignored.
     */
    private fun findPlayableModule(playableModules: List<ModuleItem>): ContentItem.Playable? =
        (playableModules.firstOrNull() as? ModuleItem.Header)?.data as? ContentItem.Playable

    /**
     * This can be any Display module with id "track_list", at any position. If none exists or its
     * data is null, the playable gets an empty track list.
     */
    private fun findTrackListModule(playableModules: List<ModuleItem>): ModuleItem.Display? =
        playableModules.filterIsInstance<ModuleItem.Display>().firstOrNull { it.id == "track_list" }
}

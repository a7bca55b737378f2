/*
 * Fetches an episode's modules by pid and turns them into a Playable. The pid is placed into a
 * URN, the URN into a relative path template, and the tracklist-enabled module service is called
 * with the resulting path.
 */
package app.mapping

import app.download8.EpisodeDetailException
import app.media.RmsRelativePath
import app.media.RmsRelativePathTemplate
import app.module.ModuleItem
import app.playable.PidFetcher
import app.playable.Playable
import app.rms.ModulesTracklistService
import result.Result2

class EpisodeDetailRepository(
    private val pathTemplateProvider: () -> RmsRelativePathTemplate,
    private val rmsEpisodeDetailService: ModulesTracklistService
) : PidFetcher {

    override suspend fun fetchPid(pid: String): Result2<Playable, EpisodeDetailException> {
        // For pid "p012345" this gives "urn:bbc:radio:episode:p012345", which then replaces every
        // "{urn}" in the template. The template is read from the provider on each call.
        val episodeUrn = URN_TEMPLATE.replace("{pid}", pid)
        val populatedPath = RmsRelativePath(pathTemplateProvider().value.replace("{urn}", episodeUrn))

        return when (val result = rmsEpisodeDetailService.fetchModulesWithTracklist(populatedPath)) {
            is Result2.Success -> findEpisode(result.payload)
            is Result2.Failure -> Result2.Failure(EpisodeDetailException.WrappedException(result.cause))
        }
    }

    /**
     * When no playable can be resolved from the modules, the result is reported as
     * UnauthorizedError.
     */
    private fun findEpisode(modules: List<ModuleItem>): Result2<Playable, EpisodeDetailException> =
        PlayableModuleResolver.resolvePlayable(modules)
            ?.let { Result2.Success(it) }
            ?: Result2.Failure(EpisodeDetailException.UnauthorizedError)

    private companion object {
        private const val URN_TEMPLATE = "urn:bbc:radio:episode:{pid}"
    }
}

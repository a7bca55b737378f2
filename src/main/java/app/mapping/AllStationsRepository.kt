/*
 * Resolves a service id to a Playable by fetching the full module list and searching it; a failed
 * fetch keeps its cause inside WrappedException.
 */
package app.mapping

import app.download8.EpisodeDetailException
import app.module.ModuleItem
import app.playable.Playable
import app.playable.ServiceFetcher
import app.rms.ModulesFetcher
import result.Result2

class AllStationsRepository(private val rmsAllStationsService: ModulesFetcher) : ServiceFetcher {

    override suspend fun fetchService(serviceId: String): Result2<Playable, EpisodeDetailException> =
        when (val result = rmsAllStationsService.fetchModules()) {
            is Result2.Success -> findStation(result.payload, serviceId)
            is Result2.Failure -> Result2.Failure(EpisodeDetailException.WrappedException(result.cause))
        }

    /**
     * Matching is left to PlayableModuleFinder; when nothing matches there is no cause to carry,
     * and the result is reported as UnauthorizedError rather than as a wrapped exception.
     */
    private fun findStation(modules: List<ModuleItem>, serviceId: String): Result2<Playable, EpisodeDetailException> =
        PlayableModuleFinder.findPlayableByService(modules, serviceId)
            ?.let { Result2.Success(it) }
            ?: Result2.Failure(EpisodeDetailException.UnauthorizedError)
}

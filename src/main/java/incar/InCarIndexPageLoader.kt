package incar

import app.theme3.ExperimentRmsClient
import app.theme3.RmsPath
import com.quarator.sounds.rms.incar.InCarIndexItemList
import experiment.RmsExperimentStore
import com.quarator.sounds.config.remote.RemoteConfigService
import result.LegacyResult

/***
 *  The InCarIndexPageLoader retrieves the in-car index page. If the cache holds a page it emits a
 *  Success containing the cached page and refreshes the cache in the background; otherwise it emits
 *  the result of the fetch.
 */
class InCarIndexPageLoader(
    private val repository: ExperimentRmsClient<InCarIndexItemList>,
    private val cache: InCarIndexPageCache,
    private val experimentService: RmsExperimentStore,
    private val remoteConfigService: RemoteConfigService
) {
    private fun wrapWithCacheUpdate(
        onResult: (LegacyResult<InCarIndexItemList>) -> Unit
    ): (LegacyResult<InCarIndexItemList>) -> Unit {
        // Saving first means the cache already holds the page when onResult runs.
        return { result ->
            if(result is LegacyResult.LegacySuccess) {
                cache.save(result.payload)
            }

            onResult(result)
        }
    }

    private fun fetchFromRepository(onResult: (LegacyResult<InCarIndexItemList>) -> Unit) {
        repository.fetchExperimentsWithParameters(
            uri = RmsPath(remoteConfigService.config.rmsConfig.inCarIndexPath),
            parameters = null,
            onResult = wrapWithCacheUpdate(onResult),
            experimentVariants = experimentService.getVariants(),
            remoteRmsConfig = remoteConfigService.config.rmsConfig
        )
    }

    fun load(onResult: (LegacyResult<InCarIndexItemList>) -> Unit) {
        val cachedPage = cache.cachedPage

        if(cachedPage != null) {
            // This is a background refresh. A success only updates the cache, and a failure is
            // dropped, keeping the existing page.
            fetchFromRepository {
                // Purposefully empty
            }
            // The cached page is emitted whatever the refresh outcome. A refreshed page is served
            // on a later load.
            onResult(LegacyResult.LegacySuccess(cachedPage))
        } else {
            // With no cached page the caller gets the fetch result, including a failure.
            fetchFromRepository(onResult)
        }
    }
}

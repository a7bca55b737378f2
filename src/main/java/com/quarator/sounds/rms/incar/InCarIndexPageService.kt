package com.quarator.sounds.rms.incar

import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.rms.RmsRepository
import com.quarator.sounds.rms.RmsRequest
import experiment.RmsExperimentStore
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success

/**
 * Serves the in-car index page, preferring the disk cache and refreshing it from RMS.
 */
class InCarIndexPageService(private val inCarIndexPageRepository: RmsRepository<InCarIndexItemList>,
                            private val inCarIndexPageCache: InCarIndexPageDiskCache,
                            private val rmsExperimentService: RmsExperimentStore,
                            private val remoteConfigService: RemoteConfigService
) {
    /**
     * Every successful fetch is saved to the cache before the caller hears of it; failures leave
     * the cache untouched and are still passed on.
     */
    private fun cacheAndCallback(onResult: (Result2<InCarIndexItemList>) -> Unit): ((Result2<InCarIndexItemList>) -> Unit) {
        return { result ->
            if (result is Success) {
                inCarIndexPageCache.saveCachedPage(result.value)
            }

            onResult.invoke(result)
        }
    }

    private fun fetchIndexPage(onResult: (Result2<InCarIndexItemList>) -> Unit) {
        val activeABTests = rmsExperimentService.getVariants()

        val config = remoteConfigService.getCurrentConfig().rmsConfig
        val rmsRequest = RmsRequest(remoteConfigService.getCurrentConfig().rmsConfig.inCarIndexPath)

        inCarIndexPageRepository.getContent(uri = rmsRequest, queryParameters = null, onResult = cacheAndCallback(onResult), experimentVariants = activeABTests, remoteRmsConfig = config)
    }


    /**
     * With a cache the caller gets exactly one callback with the possibly older page, and the
     * fresh page only serves later calls. Without one, the caller waits for the network and may
     * get a failure.
     */
    fun getIndexEntries(onResult: (Result2<InCarIndexItemList>) -> Unit) {
        val cachedPage = inCarIndexPageCache.cachedPage
        if (cachedPage != null) {
            // if we have a cached version, we refresh the index (ignoring the result) and call back immediately with the cached version

            // refresh
            fetchIndexPage { }

            // call back immediately with existing cache
            onResult.invoke(Success(cachedPage))
        } else {
            //  if we don't have a cached version, we fetch the page and call back when we have a response
            fetchIndexPage(onResult)
        }
    }
}

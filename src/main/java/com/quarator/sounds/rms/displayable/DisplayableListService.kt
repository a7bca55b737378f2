package com.quarator.sounds.rms.displayable

import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.rms.RmsRepository
import com.quarator.sounds.rms.RmsRequest
import com.quarator.sounds.util.Result2
import experiment.RmsExperimentStore

/**
 * Fetches a page of a module's displayables from the content API.
 */
class DisplayableListService(private val displayableListRepository: RmsRepository<DisplayableList>,
                             private val rmsExperimentService: RmsExperimentStore,
                             private val remoteConfigService: RemoteConfigService) {

    /**
     * The parameters go out as query parameters, for example the offset and limit of the page.
     */
    fun fetch(uri: RmsRequest, parameters: Map<String, String>?, onResult: (Result2<DisplayableList>) -> Unit) {
        val rmsConfig = remoteConfigService.getCurrentConfig().rmsConfig
        displayableListRepository.getContent(uri, parameters, onResult, rmsExperimentService.getVariants(), rmsConfig)
    }
}

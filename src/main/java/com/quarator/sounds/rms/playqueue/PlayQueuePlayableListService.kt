package com.quarator.sounds.rms.playqueue

import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.rms.RmsRepository
import com.quarator.sounds.rms.RmsRequest
import com.quarator.sounds.rms.displayable.DisplayableList
import com.quarator.sounds.util.Result2
import experiment.RmsExperimentStore

/**
 * Fetches the play queue that the content API offers after a playable.
 */
class PlayQueuePlayableListService(private val playQueueRepository: RmsRepository<DisplayableList>,
                                   private val rmsExperimentService: RmsExperimentStore,
                                   private val remoteConfigService: RemoteConfigService) {

    fun fetchPlayableList(onResult: (Result2<DisplayableList>) -> Unit, pid: String) {
        // Config is read on each call; every "{pid}" of the template is replaced.
        val rmsConfig = remoteConfigService.getCurrentConfig().rmsConfig
        val path = rmsConfig.playQueueTemplatePath.replace("{pid}", pid)
        playQueueRepository.getContent(RmsRequest(path), null, onResult, rmsExperimentService.getVariants(), rmsConfig)
    }
}

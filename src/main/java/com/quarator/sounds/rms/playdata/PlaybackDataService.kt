/*
 * Posts serialised play data to the RMS plays path, but only for signed-in users. The request
 * carries the active experiment variants and the current remote RMS config, and the outcome is
 * only logged.
 */
package com.quarator.sounds.rms.playdata

import app.identity.AuthFacade
import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.io.serialisation.JsonParser
import com.quarator.sounds.rms.RmsRepository
import com.quarator.sounds.rms.RmsRequest
import experiment.RmsExperimentStore
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Logger
import com.quarator.sounds.util.Success

class PlaybackDataService(private val playbackRepository: RmsRepository<PendulumLivePlayData>,
                          private val rmsExperimentService: RmsExperimentStore,
                          private val remoteConfigService: RemoteConfigService,
                          private val bbcIdService: AuthFacade,
                          private val jsonParser: JsonParser) {

    /**
     * Sends play data to RMS.
     */
    fun postPlayDataToRMS(playData: PendulumLivePlayData) {
        // Signed-out users send nothing and produce no log line.
        if (bbcIdService.isSignedIn().not()) return

        val experientActiveVariants = rmsExperimentService.getVariants()
        val rmsConfig = remoteConfigService.getCurrentConfig().rmsConfig
        // The config is read once, so the path and the config passed to the repository come from
        // the same snapshot.
        val request = RmsRequest(rmsConfig.playsPath)
        // The callback logs Success or Failure. Any other result is ignored, and nothing is
        // retried.
        playbackRepository.postJsonContent(request, jsonParser.serialise(playData, PendulumLivePlayData::class), { result ->
            if (result is Success) {
                Logger.info(PlaybackDataService::class.simpleName!!, "Success for sending play data")
            } else if (result is Failure) {
                Logger.error(PlaybackDataService::class.simpleName!!, "Failure for sending play data")
            }
        }, experientActiveVariants, rmsConfig)
    }

}

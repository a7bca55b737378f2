/*
 * Loads episode detail for a live station in two asynchronous steps. The live playable service
 * loads the station's playable definition, and the metadata source converts it. The episode detail
 * service then fetches the detail for the live broadcast and calls onResult itself. A failure from
 * the first step is passed to onResult.
 */
package com.quarator.sounds.ui.viewmodel.factory

import com.quarator.sounds.playback.metadata.EpisodeDetailMetadata
import com.quarator.sounds.playback.metadata.MetadataSource
import com.quarator.sounds.playback.metadata.StationId
import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.rms.episodedetail.EpisodeDetailService
import com.quarator.sounds.rms.playable.LivePlayableService
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success

internal class EpisodeDetailPopulatorFromStationId(
        private val episodeDetailService: EpisodeDetailService,
        private val playableService: LivePlayableService,
        private val playableMetadataAdapter: MetadataSource,
        private val stationId: StationId) : EpisodeDetailPopulator {

    override fun loadMetadata(onResult: (Result2<EpisodeDetailMetadata>) -> Unit) {
        // The station is looked up by the plain id string held in StationId.
        playableService.loadPlayable(stationId.id, null) { result: Result2<PlayableDefinition> ->
            if (result is Success) {
                val metadata = playableMetadataAdapter.toPlayableMetadata(result.value)
                episodeDetailService.fetchDetailFromLiveBroadcast(metadata, onResult)
            } else if (result is Failure) {
                // The error is rewrapped so its type matches onResult. A result that is neither
                // Success nor Failure produces no callback.
                onResult(Failure(result.error))
            }
        }
    }
}

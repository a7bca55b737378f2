package com.quarator.sounds.ui.viewmodel.factory

import com.quarator.sounds.playback.metadata.EpisodeDetailMetadata
import com.quarator.sounds.playback.metadata.MetadataSource
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.playback.metadata.ScheduleMetadata
import com.quarator.sounds.rms.episodedetail.EpisodeDetailService
import com.quarator.sounds.rms.playable.LivePlayableService
import com.quarator.sounds.rms.playable.OnDemandPlayableService
import com.quarator.sounds.ui.fragment.fragmentarguments.EpisodeDetailMetadataPopulationData
import com.quarator.sounds.ui.fragment.fragmentarguments.EpisodeDetailPidPopulationData
import com.quarator.sounds.ui.fragment.fragmentarguments.EpisodeDetailPopulationData
import com.quarator.sounds.ui.fragment.fragmentarguments.EpisodeDetailStationIdPopulationData
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2

/**
 * The services the episode detail screen loads its metadata from. create picks the populator for
 * what the screen was opened with: a pid, a station, or metadata already at hand.
 */
class EpisodeDetailDependencies(
    private val episodeDetailService: EpisodeDetailService,
    private val livePlayableService: LivePlayableService,
    private val onDemandPlayableService: OnDemandPlayableService,
    private val playableMetadataAdapter: MetadataSource
) {

    fun create(populationData: EpisodeDetailPopulationData): EpisodeDetailPopulator = when (populationData) {
        is EpisodeDetailPidPopulationData -> EpisodeDetailPopulatorFromPidString(
            episodeDetailService, onDemandPlayableService, playableMetadataAdapter, populationData.pidString
        )
        is EpisodeDetailStationIdPopulationData -> EpisodeDetailPopulatorFromStationId(
            episodeDetailService, livePlayableService, playableMetadataAdapter, populationData.stationId
        )
        is EpisodeDetailMetadataPopulationData -> object : EpisodeDetailPopulator {
            // A playable or a schedule item is turned into detail metadata as it stands; a
            // container has no episode detail.
            override fun loadMetadata(onResult: (Result2<EpisodeDetailMetadata>) -> Unit) {
                when (val metadata = populationData.metadata) {
                    is PlayableMetadata -> episodeDetailService.fetchDetailFromPlayable(metadata, onResult)
                    is ScheduleMetadata -> episodeDetailService.fetchDetailFromSchedule(metadata, onResult)
                    else -> onResult(Failure(IllegalArgumentException("No episode detail for ${metadata::class.simpleName}")))
                }
            }
        }
    }
}

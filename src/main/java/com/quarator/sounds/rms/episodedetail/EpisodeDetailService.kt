/*
 * Builds episode-detail metadata from one of three sources and passes it to a callback as a
 * Result2. Playable and schedule inputs are converted directly by the episode-detail adapter. For
 * a live broadcast, it requests a broadcast summary list from the RMS repository using the
 * playable's vpid. It then turns the first summary into schedule metadata and then into episode
 * detail. Failed requests and empty lists are reported as Failure.
 */
package com.quarator.sounds.rms.episodedetail

import com.quarator.sounds.config.remote.RemoteRmsConfig
import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.playback.metadata.EpisodeDetailMetadata
import com.quarator.sounds.playback.metadata.EpisodeDetailMetadataAdapter
import com.quarator.sounds.playback.metadata.LegacyPlayableMetadataAdapter
import com.quarator.sounds.playback.metadata.MetadataProvider
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.playback.metadata.ScheduleMetadata
import com.quarator.sounds.rms.RmsRepository
import com.quarator.sounds.rms.RmsRequest
import com.quarator.sounds.rms.broadcasts.BroadcastSummaryList
import com.quarator.sounds.rms.displayable.BroadcastSummaryDefinition
import experiment.RmsExperimentStore
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success

class EpisodeDetailService(
        private val broadcastSummaryRepository: RmsRepository<BroadcastSummaryList>,
        private val rmsExperimentService: RmsExperimentStore,
        private val remoteConfigService: RemoteConfigService,
        private val scheduleMetadataAdapter: MetadataProvider,
        private val episodeDetailMetadataAdapter: EpisodeDetailMetadataAdapter = EpisodeDetailMetadataAdapter()
) {
    /**
     * Read from the remote config service on every access rather than stored, so each use sees
     * whatever config is current at that moment.
     */
    private val rmsConfig: RemoteRmsConfig
        get() = remoteConfigService.getCurrentConfig().rmsConfig


    /**
     * No request is made here: the adapter converts the playable and the callback runs before this
     * method returns, always with Success; fetchDetailFromSchedule works the same way for schedule
     * metadata.
     */
    fun fetchDetailFromPlayable(playableMetadata: PlayableMetadata, onResult: (Result2<EpisodeDetailMetadata>) -> Unit) {
        val detailMetadata = episodeDetailMetadataAdapter.fromPlayable(playableMetadata)
        onResult(Success(detailMetadata))
    }

    fun fetchDetailFromSchedule(scheduleMetadata: ScheduleMetadata, onResult: (Result2<EpisodeDetailMetadata>) -> Unit) {
        val detailMetadata = episodeDetailMetadataAdapter.fromSchedule(scheduleMetadata)
        onResult(Success(detailMetadata))
    }

    fun fetchDetailFromLiveBroadcast(playableMetadata: PlayableMetadata, onResult: (Result2<EpisodeDetailMetadata>) -> Unit) {
        // The path is the configured broadcasts path, a slash and the vpid, so broadcastsPath
        // "broadcasts" with vpid "p1" gives "broadcasts/p1"; the experiment variants and RMS
        // config are handed to the repository unchanged.
        broadcastSummaryRepository.getContent(
                RmsRequest("${rmsConfig.broadcastsPath}/${playableMetadata.id.vpid.stringValue}"),
                null,
                {
                    when (it) {
                        is Success -> {
                            // Keep the requested playable on the detail built from the broadcast
                            val metadata = resolveMetadata(it.value.data)?.copy(playableMetadata = LegacyPlayableMetadataAdapter.toLegacy(playableMetadata))
                            if (metadata != null) {
                                onResult(Success(metadata))
                            } else {
                                // A successful response with no broadcasts still becomes a
                                // Failure, so callers only ever receive Success with non-null
                                // metadata.
                                onResult(Failure(Error("Broadcast list was empty")))
                            }
                        }
                        is Failure -> onResult(Failure(it.error))
                    }
                },
                rmsExperimentService.getVariants(),
                rmsConfig
        )
    }

    /**
     * Only the first summary is used and any later entries are ignored; an empty list yields null.
     */
    private fun resolveMetadata(broadcastList: List<BroadcastSummaryDefinition>): EpisodeDetailMetadata? {
        val broadcast = broadcastList.firstOrNull()

        return broadcast?.let {
            val metadata = scheduleMetadataAdapter.toScheduleMetadata(broadcast)
            episodeDetailMetadataAdapter.fromSchedule(metadata)
        }
    }
}

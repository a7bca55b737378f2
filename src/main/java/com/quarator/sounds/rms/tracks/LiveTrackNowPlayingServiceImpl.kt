/*
 * Fetches the tracks a live station is playing now. It puts the vpid into a request path taken
 * from remote config and asks the segment repository for the segment list, passing the current
 * experiment variants and RMS config. It then keeps only the segments flagged as now playing and
 * converts them to tracks for the callback.
 */
package com.quarator.sounds.rms.tracks

import com.quarator.sounds.config.remote.RemoteConfig
import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.playback.Vpid
import com.quarator.sounds.rms.RmsRepository
import com.quarator.sounds.rms.RmsRequest
import com.quarator.sounds.rms.commercialtracklinks.SegmentListToTrackListAdapter
import com.quarator.sounds.rms.displayable.SegmentDefinition
import com.quarator.sounds.rms.displayable.SegmentList
import experiment.RmsExperimentStore
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success

class LiveTrackNowPlayingServiceImpl(
    private val segmentRepository: RmsRepository<SegmentList>,
    private val experimentService: RmsExperimentStore,
    private val remoteConfigService: RemoteConfigService,
    private val segmentListAdapter: SegmentListToTrackListAdapter = SegmentListToTrackListAdapter()
) : TrackNowPlayingService {

    override fun getTrackNowPlaying(vpid: Vpid, onResult: (Result2<List<Track>>) -> Unit) {
        val variants = experimentService.getVariants()
        val currentConfig: RemoteConfig = remoteConfigService.getCurrentConfig()

        // Every {stationId} placeholder in the configured path is replaced by the vpid's string,
        // and a path without the placeholder is sent unchanged.
        val path = currentConfig.rmsConfig.liveTrackNowPlayingPath
            .replace("{stationId}", vpid.stringValue)

        val request = RmsRequest(path)

        // onResult is called only from inside this repository callback, and only when the
        // repository delivers a Success or a Failure.
        segmentRepository.getContent(request, null, { result ->
            if (result is Success) {
                val segments = result.value

                val nowListeningTracks = keepNowPlayingSegments(segments.data)
                val convertedTrackList = segmentListAdapter.adapt(nowListeningTracks)

                onResult(Success(convertedTrackList))
            } else if (result is Failure) {
                // The error is wrapped in a new Failure because the callback expects a result
                // typed for List<Track>, not for the repository's SegmentList.
                onResult(Failure(result.error))
            }
        }, variants, currentConfig.rmsConfig)
    }

    /**
     * A segment stays only when its offset exists and nowPlaying is exactly true. For example,
     * segments flagged true, false and with no offset give a one-element list, and an empty input
     * gives an empty list.
     */
    private fun keepNowPlayingSegments(segments: List<SegmentDefinition>): List<SegmentDefinition>  {
        return segments.filter { segmentDefinition ->
            segmentDefinition.offset?.nowPlaying  == true
        }
    }
}

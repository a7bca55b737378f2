/*
 * Loads the complete track list for a vpid. It substitutes the vpid into the tracklists path from
 * remote config and queries the segment repository with the current experiment variants and RMS
 * config. Every returned segment is then converted to a track with no filtering, and the outcome
 * goes to the callback.
 */
package com.quarator.sounds.rms.tracks

import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.playback.Vpid
import com.quarator.sounds.rms.RmsRepository
import com.quarator.sounds.rms.RmsRequest
import com.quarator.sounds.rms.commercialtracklinks.SegmentListToTrackListAdapter
import com.quarator.sounds.rms.displayable.SegmentList
import experiment.RmsExperimentStore
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success

class TracklistServiceImpl(
    private val segmentRepository: RmsRepository<SegmentList>,
    private val experimentService: RmsExperimentStore,
    private val remoteConfigService: RemoteConfigService,
    private val segmentListAdapter: SegmentListToTrackListAdapter = SegmentListToTrackListAdapter()
): TracklistService {
    override fun getTracks(vpid: Vpid, onResult: (Result2<List<Track>>) -> Unit) {
        val variants = experimentService.getVariants()
        val currentConfig = remoteConfigService.getCurrentConfig()

        // Each {vpid} placeholder in the configured path takes the vpid's string, and a path
        // without it is requested as is.
        val path = currentConfig.rmsConfig.tracklistsPath
            .replace("{vpid}", vpid.stringValue)
        val request = RmsRequest(path)

        segmentRepository.getContent(request, null, { result ->
            if (result is Success) {
                val segmentList = result.value
                // Unlike the live now-playing lookup, all segments are adapted, so the tracks
                // cover the whole list in the order the adapter produces.
                val convertedTrackList = segmentListAdapter.adapt(segmentList.data)

                onResult(Success(convertedTrackList))
            } else if (result is Failure) {
                // The error is rewrapped because the callback's result type holds List<Track>, not
                // SegmentList.
                onResult(Failure(result.error))
            }
        }, variants, currentConfig.rmsConfig)
    }
}

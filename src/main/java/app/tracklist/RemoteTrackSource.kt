/*
 * Builds an episode's tracklist path from remote config, fetches the segment list through the
 * experiment-aware client with the current experiment variants, converts every segment to a track
 * with the adapter and passes the outcome to the caller's callback. It keeps no state between
 * calls, so each call sends a new request, and it applies no position or now-playing filter. A
 * failure is passed on with its original cause.
 */
package app.tracklist

import com.quarator.sounds.rms.commercialtracklinks.SegmentListToTrackListAdapter
import app.theme3.ExperimentRmsClient
import app.theme3.RmsPath
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.rms.displayable.SegmentList
import com.quarator.sounds.rms.tracks.Track
import experiment.RmsExperimentStore
import com.quarator.sounds.config.remote.RemoteConfigService
import result.LegacyResult

/**
 * Fetches the full tracklist for an episode from RMS.
 */
class RemoteTrackSource(
    private val segmentRepository: ExperimentRmsClient<SegmentList>,
    private val experimentService: RmsExperimentStore,
    private val remoteConfigService: RemoteConfigService,
    private val segmentListDefinitionToTrackListAdapter: SegmentListToTrackListAdapter = SegmentListToTrackListAdapter(),
) : TrackListSource {

    override fun fetchTracks(
        vpid: Vpid,
        onResult: (LegacyResult<List<Track>>) -> Unit,
    ) {
        val experimentVariants = experimentService.getVariants()
        val config = remoteConfigService.remoteConfig
        val rmsConfig = config.rmsConfig

        // Only the "{vpid}" placeholder is substituted; for example, a template "/x/{vpid}/tracks"
        // with vpid "p1" becomes "/x/p1/tracks".
        val path = rmsConfig.tracklistsPath.replace("{vpid}", vpid.stringValue)

        segmentRepository.fetchExperimentsWithParameters(
            RmsPath(path),
            null,
            { result: LegacyResult<SegmentList> ->
                when (result) {
                    is LegacyResult.LegacySuccess<SegmentList> -> {
                        // All segments in the payload are adapted, including those without an
                        // offset.
                        val tracks = segmentListDefinitionToTrackListAdapter.adapt(result.payload.data)
                        onResult(LegacyResult.LegacySuccess(tracks))
                    }
                    is LegacyResult.LegacyFailure -> {
                        onResult(LegacyResult.LegacyFailure(result.cause))
                    }
                }
            },
            experimentVariants,
            config.rmsConfig,
        )
    }
}

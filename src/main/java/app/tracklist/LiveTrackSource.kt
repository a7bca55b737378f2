package app.tracklist

import app.common2.TimeSpan
import com.quarator.sounds.rms.commercialtracklinks.SegmentListToTrackListAdapter
import app.theme3.ExperimentRmsClient
import app.theme3.RmsPath
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.rms.displayable.SegmentDefinition
import com.quarator.sounds.rms.displayable.SegmentList
import com.quarator.sounds.rms.tracks.Track
import experiment.RmsExperimentStore
import com.quarator.sounds.config.remote.RemoteConfigService
import result.LegacyResult

/**
 * Implementation for live streams.
 * Polls the live track now-playing endpoint with throttle enforcement.
 * Only segments flagged as now playing are turned into tracks.
 */
class LiveTrackSource(
    private val segmentRepository: ExperimentRmsClient<SegmentList>,
    private val experimentService: RmsExperimentStore,
    private val remoteConfigService: RemoteConfigService,
    private val currentTimeProvider: () -> TimeSpan,
    private val segmentListDefinitionToTrackListAdapter: SegmentListToTrackListAdapter,
) : TrackSource {

    /**
     * Starts at zero, so the first call polls unless the clock reads within one interval of zero.
     */
    private var lastPollTime: TimeSpan = TimeSpan.zero()

    override fun fetchTracks(
        vpid: Vpid,
        position: Int?,
        onResult: (LegacyResult<List<Track>>) -> Unit
    ) {
        // Skip unless polling is enabled and the poll interval has elapsed
        if (!shouldPoll()) {
            // A skipped poll never calls onResult, so the caller gets no result at all for this
            // call.
            return
        }

        // Record lastPollTime before dispatch
        lastPollTime = currentTimeProvider()

        val config = remoteConfigService.remoteConfig
        val rmsConfig = config.rmsConfig

        // Replace {stationId} with the vpid's string value in liveTrackNowPlayingPath
        val path = rmsConfig.liveTrackNowPlayingPath.replace("{stationId}", vpid.stringValue)

        // Filter segments: only offset.nowPlaying == true
        // Drop segments with null offset
        val callback: (LegacyResult<SegmentList>) -> Unit = { result ->
            when (result) {
                is LegacyResult.LegacySuccess -> {
                    // Only now-playing segments are adapted. If none match, an empty list is still
                    // delivered as success.
                    val filteredSegments = filterNowPlaying(result.payload.data)
                    val tracks = segmentListDefinitionToTrackListAdapter.adapt(filteredSegments)
                    onResult(LegacyResult.LegacySuccess(tracks))
                }

                is LegacyResult.LegacyFailure -> {
                    // The cause is forwarded unchanged.
                    onResult(LegacyResult.LegacyFailure(result.cause))
                }
            }
        }

        // lastPollTime is already set, so a failed request still counts as a poll and the next
        // attempt waits a full interval.
        segmentRepository.fetchExperimentsWithParameters(
            RmsPath(path),
            null,
            callback,
            experimentService.getVariants(),
            config.rmsConfig
        )
    }

    /**
     * Check if polling should occur based on poll interval from config.
     * A poll interval of 0 disables polling; otherwise polling happens only
     * once more than the poll interval has elapsed since the last poll.
     */
    private fun shouldPoll(): Boolean {
        val pollIntervalSeconds = remoteConfigService.remoteConfig
            .liveTrackNowPlaying.pollIntervalSeconds

        // Zero disables polling completely, and fetchTracks then never calls onResult.
        if (pollIntervalSeconds == 0) {
            return false
        }

        val timeSinceLastPoll = currentTimeProvider() - lastPollTime
        val pollInterval = TimeSpan.fromSeconds(pollIntervalSeconds.toLong())
        // The check is strictly greater than. With a 30 s interval, a call exactly 30 s after the
        // last poll is skipped and one at 31 s goes ahead.
        return timeSinceLastPoll > pollInterval
    }

    /**
     * Filter segments to only include those with offset.nowPlaying == true.
     * Drop segments with null offset.
     */
    private fun filterNowPlaying(segments: List<SegmentDefinition>): List<SegmentDefinition> {
        return segments.filter { segment ->
            val offset = segment.offset
            offset != null && offset.nowPlaying
        }
    }
}

package app.tracklist

import app.download.DownloadController
import app.download.DownloadState
import app.download.DownloadTracklistRepository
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
 * Implementation for on-demand episodes.
 * Fetches full tracklist once, caches it and filters subsequent calls by position.
 * Tracks are filtered based on offset.start and offset.end.
 */
class OnDemandTrackSource(
    private val segmentRepository: ExperimentRmsClient<SegmentList>,
    private val experimentService: RmsExperimentStore,
    private val remoteConfigService: RemoteConfigService,
    private val segmentListDefinitionToTrackListAdapter: SegmentListToTrackListAdapter,
    private val downloadService: DownloadController,
    private val downloadTracklistRepository: DownloadTracklistRepository,
) : TrackSource {

    /**
     * Filled by the first successful fetch and never cleared. Later calls reuse it whatever vpid
     * they pass.
     */
    private var cachedTracks: List<Track>? = null

    override fun fetchTracks(
        vpid: Vpid,
        position: Int?,
        onResult: (LegacyResult<List<Track>>) -> Unit
    ) {
        // If cachedTracks is not null: filter immediately and dispatch
        val currentCachedTracks = cachedTracks
        // A cache hit calls onResult before fetchTracks returns. A fetch calls it from the
        // repository callback instead.
        if (currentCachedTracks != null) {
            filterAndDeliver(currentCachedTracks, position, onResult)
            return
        }

        // If cachedTracks is null and the episode is not downloaded:
        // fetch via segmentRepository
        if (downloadService.getDownloadState(vpid) != DownloadState.Downloaded) {
            val experimentVariants = experimentService.getVariants()
            val config = remoteConfigService.remoteConfig

            // Path: tracklistsPath with {vpid} replaced
            val path = config.rmsConfig.tracklistsPath.replace("{vpid}", vpid.stringValue)

            // Every download state other than Downloaded goes to the network.
            segmentRepository.fetchExperimentsWithParameters(
                RmsPath(path),
                null,
                createSegmentListHandler(position, onResult),
                experimentVariants,
                config.rmsConfig
            )
        } else {
            // If the episode is downloaded, read from local storage
            // using DownloadTracklistRepository
            downloadTracklistRepository.fetchTracklist(
                vpid,
                createTrackListHandler(position, onResult)
            )
        }
    }

    /**
     * Filter tracks by position: only include tracks whose offset.start <= position <= offset.end.
     * Tracks with null offsets, or all tracks when position is null, are dropped.
     */
    private fun filterByPosition(tracks: List<Track>, position: Int?): List<Track> {
        return tracks.filter { track ->
            if (position == null) {
                // A null position yields an empty list, not the whole tracklist.
                return@filter false
            }
            val offset = track.offset
            // Both bounds are inclusive. Position 120 matches a track with start 100 and end 120,
            // and so does position 100.
            val inRange = offset?.let { position >= it.start && position <= it.end }
            inRange == true
        }
    }

    /**
     * Filter tracks by position and dispatch result.
     */
    private fun filterAndDeliver(
        payload: List<Track>,
        position: Int?,
        onResult: (LegacyResult<List<Track>>) -> Unit
    ) {
        val filteredTracks = filterByPosition(payload, position)
        onResult(LegacyResult.LegacySuccess(filteredTracks))
    }

    /**
     * Creates a callback handler for segment list fetch results.
     */
    private fun createSegmentListHandler(
        position: Int?,
        onResult: (LegacyResult<List<Track>>) -> Unit
    ): (LegacyResult<SegmentList>) -> Unit = { result ->
        when (result) {
            is LegacyResult.LegacySuccess<SegmentList> -> {
                val tracks = segmentListDefinitionToTrackListAdapter.adapt(result.payload.data)
                // The cache keeps the unfiltered list so that later positions can be filtered from
                // it without another request.
                cachedTracks = tracks
                filterAndDeliver(tracks, position, onResult)
            }

            is LegacyResult.LegacyFailure -> {
                // A failure leaves the cache null, so the next call fetches again.
                onResult(LegacyResult.LegacyFailure(result.cause))
            }
        }
    }

    /**
     * Creates a callback handler for download track list fetch results.
     */
    private fun createTrackListHandler(
        position: Int?,
        onResult: (LegacyResult<List<Track>>) -> Unit
    ): (LegacyResult<List<Track>>) -> Unit = { result ->
        when (result) {
            is LegacyResult.LegacySuccess<List<Track>> -> {
                val tracks = result.payload
                // The downloaded list is cached the same way, so later calls skip both the
                // download state check and local storage.
                cachedTracks = tracks
                filterAndDeliver(tracks, position, onResult)
            }

            is LegacyResult.LegacyFailure -> {
                onResult(LegacyResult.LegacyFailure(result.cause))
            }
        }
    }
}

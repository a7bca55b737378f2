/*
 * Chooses between the live and on-demand track sources and gives each only the dependencies it
 * uses. The live source gets the clock for poll throttling, and the on-demand source gets the
 * download controller and the local tracklist repository for downloaded episodes. One adapter
 * instance, by default a new SegmentListToTrackListAdapter, is shared by every source this factory
 * creates.
 */
package app.tracklist

import app.common2.TimeSpan
import app.download.DownloadController
import app.download.DownloadTracklistRepository
import com.quarator.sounds.rms.commercialtracklinks.SegmentListToTrackListAdapter
import app.theme3.ExperimentRmsClient
import com.quarator.sounds.rms.displayable.SegmentList
import experiment.RmsExperimentStore
import com.quarator.sounds.config.remote.RemoteConfigService

/**
 * Factory for creating appropriate TrackSource implementation.
 * For on-demand sources, wires downloadTracklistRepository for offline playback.
 */
class TrackSourceFactory(
    private val segmentRepository: ExperimentRmsClient<SegmentList>,
    private val experimentService: RmsExperimentStore,
    private val remoteConfigService: RemoteConfigService,
    private val currentTimeProvider: () -> TimeSpan,
    private val downloadService: DownloadController,
    private val downloadTracklistRepository: DownloadTracklistRepository,
    private val segmentListDefinitionToTrackListAdapter: SegmentListToTrackListAdapter = SegmentListToTrackListAdapter()
) {

    /**
     * Each call returns a new instance, so the live source's last poll time and the on-demand
     * source's cached tracks start empty; callers must keep the returned source to keep that
     * state.
     */
    fun createSource(isLive: Boolean): TrackSource {
        return if (isLive) {
            LiveTrackSource(
                segmentRepository = segmentRepository,
                experimentService = experimentService,
                remoteConfigService = remoteConfigService,
                currentTimeProvider = currentTimeProvider,
                segmentListDefinitionToTrackListAdapter = segmentListDefinitionToTrackListAdapter
            )
        } else {
            // Its cache is not keyed by vpid, so after its first successful load, later calls
            // filter that same list whatever vpid they pass.
            OnDemandTrackSource(
                segmentRepository = segmentRepository,
                experimentService = experimentService,
                remoteConfigService = remoteConfigService,
                segmentListDefinitionToTrackListAdapter = segmentListDefinitionToTrackListAdapter,
                downloadService = downloadService,
                downloadTracklistRepository = downloadTracklistRepository
            )
        }
    }
}

/*
 * Builds a CurrentBroadcastsManager for one service, passing on the shared fetcher, interval
 * source, playback state source, play-head calculator and scheduler factory. Each manager gets its
 * own CoroutineJobManager over the shared scope, so stopping one manager cancels only the
 * coroutines it launched.
 */
package playback3

import app.broadcast.ServiceId
import kotlinx.coroutines.CoroutineScope
import playback.core.PlaybackStateSource
import playback.core.PositionSource
import playback.core.ServiceClient
import scheduling.DefaultSchedulerFactory
import scheduling.SchedulerFactory

class BroadcastListPoller(
    private val broadcastListFetcher: ServiceClient,
    private val pollingIntervalProvider: PositionSource,
    private val playbackStateProvider: PlaybackStateSource,
    private val playHeadCalculator: PlayHeadCalculator,
    private val coroutineScope: CoroutineScope,
    private val schedulerFactory: SchedulerFactory = DefaultSchedulerFactory(),
) {
    /**
     * The returned manager fetches and arms polling in its constructor, so stop must be called on
     * it when it is no longer needed.
     */
    fun createManager(serviceId: ServiceId): CurrentBroadcastsManager =
        CurrentBroadcastsManager(
            serviceId = serviceId,
            broadcastListFetcher = broadcastListFetcher,
            pollingIntervalProvider = pollingIntervalProvider,
            playbackStateProvider = playbackStateProvider,
            playHeadCalculator = playHeadCalculator,
            currentBroadcastsManagerCoroutineJobs = CoroutineJobManager(coroutineScope),
            schedulerFactory = schedulerFactory,
        )
}

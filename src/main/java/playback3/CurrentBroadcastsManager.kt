/*
 * Keeps a cached broadcast list for one service, fetched through the service client and refreshed
 * by a timer whose interval comes from the position source. Construction starts a fetch and arms
 * the timer, and each new interval re-arms it. A poll refetches when nothing is cached or
 * something cached has expired. stop undoes all of this.
 */
package playback3

import app.broadcast.ContentItem.Broadcast
import app.broadcast.ServiceId
import java.time.Duration
import java.time.Instant
import playback.core.PlaybackStateSource
import playback.core.PositionSource
import playback.core.ServiceClient
import result.Result2
import scheduling.ScheduledTask
import scheduling.SchedulerFactory

class CurrentBroadcastsManager(
    private val serviceId: ServiceId,
    private val broadcastListFetcher: ServiceClient,
    private val pollingIntervalProvider: PositionSource,
    private val playbackStateProvider: PlaybackStateSource,
    private val playHeadCalculator: PlayHeadCalculator,
    private val currentBroadcastsManagerCoroutineJobs: BroadcastTracker,
    private val schedulerFactory: SchedulerFactory,
) {
    private var broadcasts: List<Broadcast>? = null
    private var pollingTimer: ScheduledTask? = null
    /**
     * Set before a request is launched and cleared once its result is handled, so overlapping
     * requests are skipped.
     */
    private var fetchInProgress = false

    init {
        fetchBroadcasts()
        // The first interval is read in a launched job; later ones arrive through the listener
        // added below.
        currentBroadcastsManagerCoroutineJobs.launchSuspend {
            beginNetworkPolling(pollingIntervalProvider.getPosition())
        }
        pollingIntervalProvider.addPositionListener(::beginNetworkPolling)
    }

    private fun beginNetworkPolling(interval: Duration?) {
        pollingTimer?.cancel()
        // A missing, zero or negative interval leaves polling off. Sub-second parts are dropped,
        // so 90.7 s schedules after 90 s.
        pollingTimer = if (interval != null && interval > Duration.ZERO) {
            schedulerFactory.create().apply {
                schedule(Duration.ofSeconds(interval.seconds), ::onNetworkPoll)
            }
        } else null
    }

    private fun findBroadcastAt(instant: Instant): Broadcast? {
        val list = broadcasts ?: return null
        // Start is inclusive and end exclusive, so at a shared boundary the later broadcast
        // matches; with overlaps the first in list order wins.
        return list.find { it.start <= instant && it.end > instant }
    }

    private fun mergeBroadcasts(newBroadcasts: List<Broadcast>) {
        // The first successful fetch is stored as is, without expiry filtering.
        if (broadcasts == null) {
            broadcasts = newBroadcasts
            return
        }

        // With no known play head, the fetched list is discarded and the cache stays unchanged.
        val instant = playHeadCalculator.getPlayHeadTimestamp(playbackStateProvider.getState()) ?: return
        // With the play head at t, a broadcast that ended at t minus 6 minutes is dropped and one
        // that ended at t minus 4 minutes is kept.
        val existingBroadcasts = (broadcasts ?: emptyList()).filter { !isExpired(it, instant) }

        val idsInBroadcasts = existingBroadcasts.map { it.id }

        // Held entries win: a fetched broadcast whose id is already known is ignored, so changed
        // details for it are not taken over.
        val uniqueNewBroadcasts = newBroadcasts.filterNot { it.id in idsInBroadcasts }

        broadcasts = existingBroadcasts + uniqueNewBroadcasts
    }

    // A broadcast counts as expired once it ended more than five minutes before the play head.
    private fun isExpired(it: Broadcast, instant: Instant): Boolean {
        val instant1 = instant.minusMillis(300000)
        return it.end.isBefore(instant1)
    }

    // Refetches when nothing is known yet or some known broadcast has expired.
    private fun onNetworkPoll() {
        val playhead = playHeadCalculator.getPlayHeadTimestamp(playbackStateProvider.getState()) ?: return
        // A null cache gives null, which is not true, so it fetches; a cache with no expired
        // entries gives true and skips the fetch.
        if (broadcasts?.filter { isExpired(it, playhead) }?.isEmpty() != true) {
            fetchBroadcasts()
        }
    }

    private fun fetchBroadcasts() {
        if (!fetchInProgress) {
            fetchInProgress = true
            currentBroadcastsManagerCoroutineJobs.launchSuspend {
                when (val result = broadcastListFetcher.requestService(serviceId)) {
                    is Result2.Success -> mergeBroadcasts(result.payload.data)
                    is Result2.Failure, null -> Unit
                }
                fetchInProgress = false
            }
        }
    }

    fun getBroadcastAt(timestamp: Instant): Broadcast? {
        return findBroadcastAt(timestamp).also {
            // A miss fetches only once a list has been loaded; this call still returns null, and a
            // later call may find the broadcast after the merge.
            if (it == null && broadcasts != null) {
                fetchBroadcasts()
            }
        }
    }

    fun stop() {
        pollingIntervalProvider.removePositionListener(::beginNetworkPolling)
        currentBroadcastsManagerCoroutineJobs.getCurrentMetadata()
        pollingTimer?.cancel()
    }

    private companion object
}

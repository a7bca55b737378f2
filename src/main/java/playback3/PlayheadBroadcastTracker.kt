/*
 * Tracks which broadcast sits under the player's play head on a live service and reports it to
 * listeners. Item changes from the CurrentItemSource are applied in coroutines by setPlayable. For
 * a Live item it builds a CurrentBroadcastsManager, starts the poll timer and subscribes to
 * position updates; for any other item it tears all three down. Position updates while playing,
 * and timer ticks while paused, stopped or idle, both reach emitChangeEvent. That method sends a
 * position event to the single event listener, then calls notifyIfChanged to announce programme
 * changes to metadata listeners.
 */
package playback3

import app.broadcast.ContentItem
import app.broadcast.ProgrammeId
import app.broadcast.ProgrammePid
import app.broadcast.ServiceId
import app.broadcast2.BroadcastPositionChangeEvent
import app.broadcast3.BroadcastDataService
import app.broadcast3.MetadataListener
import app.broadcast3.PlayerEventListener
import java.time.Duration
import java.time.Instant
import java.util.Date
import app.playback3.BroadcastData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import playback.core.CurrentItemSource
import playback.core.PlaybackState
import playback.core.PlaybackStateSource
import scheduling.DefaultSchedulerFactory
import scheduling.PollTimer
import scheduling.SchedulerFactory

class PlayheadBroadcastTracker(
    private val currentBroadcastsManagerFactory: BroadcastListPoller,
    private val playerItemIdProvider: CurrentItemSource,
    private val coroutineScope: CoroutineScope,
    private val playbackStateProvider: PlaybackStateSource,
    private val playHeadCalculator: PlayHeadCalculator,
    private val playerPositionEventSubscriptionProvider: PlayerPositionEventSource,
    private val schedulerFactory: SchedulerFactory = DefaultSchedulerFactory(),
) : BroadcastDataService {

    /**
     * Null whenever the current item is not a Live programme; replaced each time the live service
     * changes.
     */
    private var broadcasts: CurrentBroadcastsManager? = null
    private var pollTimer: PollTimer? = null
    /**
     * Only one event listener is kept; each addEventListener call replaces the previous one.
     */
    private var changeListener: ((BroadcastPositionChangeEvent) -> Unit)? = null
    private var lastPlayableId: ServiceId? = null
    /**
     * Programme pid last announced to metadata listeners, or null.
     */
    private var lastSegment: ProgrammePid? = null
    private val listeners = mutableSetOf<MetadataListener>()

    /**
     * Looks up by the calculator's current time, whatever the playback state; null while no
     * manager exists.
     */
    override val currentMetadata: ContentItem.Broadcast?
        get() = broadcasts?.getBroadcastAt(playHeadCalculator.getCurrentTime())

    override val nextMetadata: ContentItem.Broadcast?
        get() {
            // Null when the calculator gives no timestamp for the current state, or when no
            // manager exists.
            val playHead = playHeadCalculator.getPlayHeadTimestamp(playbackStateProvider.getState())
                ?: return null
            return broadcasts?.getBroadcastAt(playHead)
        }

    /**
     * The broadcast under wall-clock now, as currentMetadata finds it.
     */
    override val broadcastAtLiveEdgeTime: BroadcastData?
        get() = currentMetadata?.let { broadcast ->
            BroadcastData(Date.from(broadcast.start), broadcast.id.programmePid, Duration.between(broadcast.start, broadcast.end))
        }

    /**
     * The current item is applied in one coroutine and each later change in another.
     */
    init {
        playerItemIdProvider.addListener { newPlayableId ->
            coroutineScope.launch { setPlayable(newPlayableId) }
        }
        coroutineScope.launch { setPlayable(playerItemIdProvider.getCurrentItem()) }
    }

    override fun addMetadataListener(listener: MetadataListener) {
        listeners.add(listener)
    }

    override fun removeMetadataListener(listener: MetadataListener) {
        listeners.remove(listener)
    }

    override fun addEventListener(listener: PlayerEventListener) {
        changeListener = { event ->
            listener.onEvent(event)
        }
    }

    /**
     * Listeners hear only when the pid differs from lastSegment and the broadcast's service
     * matches the current item's vpid. Example: lastSegment p1, broadcast p2 on the matching
     * service, so listeners get p2 and lastSegment becomes p2. A mismatched service leaves
     * lastSegment alone, so a later call can still announce. No broadcast and no current item
     * compare equal as null, which resets lastSegment without notifying.
     */
    fun notifyIfChanged() {
        val broadcast = nextMetadata
        val segment = broadcast?.id?.programmePid
        val expectedServiceId = playerItemIdProvider.getCurrentItem()?.vpid

        if (lastSegment != segment &&
            (expectedServiceId?.value == broadcast?.serviceId?.value)
        ) {
            broadcast?.let { metadata ->
                listeners.forEach { it.onMetadataChanged(metadata) }
            }
            lastSegment = segment
        }
    }

    /**
     * Cancels any earlier timer before scheduling a new one.
     */
    private fun restartPollTimer() {
        pollTimer?.cancel()
        val timer = schedulerFactory.newTimer()
        timer.schedule(POLL_INTERVAL, this::onClockBasedLocalPoll)
        pollTimer = timer
    }

    /**
     * Acts only when paused, stopped or idle; while playing, events come from onProgressChanged.
     */
    private fun onClockBasedLocalPoll() {
        val isPaused = playbackStateProvider.getState() == PlaybackState.PAUSED
        val isStopped = playbackStateProvider.getState() == PlaybackState.STOPPED ||
                playbackStateProvider.getState() == PlaybackState.IDLE
        if (isStopped || isPaused) {
            emitChangeEvent()
        }
    }

    /**
     * A zero position, or a stopped or idle state, produces no event.
     */
    private fun onProgressChanged(playbackPosition: Duration) {
        val isStopped = (playbackStateProvider.getState() == PlaybackState.STOPPED ||
                playbackStateProvider.getState() == PlaybackState.IDLE)
        if (playbackPosition != Duration.ZERO && !isStopped) {
            emitChangeEvent()
        }
    }

    private fun emitChangeEvent() {
        // With no play head timestamp nothing is emitted and notifyIfChanged is skipped.
        val playHead: Instant = playHeadCalculator.getPlayHeadTimestamp(playbackStateProvider.getState())
            ?: return

        val broadcast = nextMetadata
        if (broadcast != null) {
            changeListener?.invoke(
                BroadcastPositionChangeEvent(
                    currentBroadcastMetadata = broadcast,
                    programmeStart = broadcast.start,
                    programmeDuration = broadcast.duration.value,
                    playHeadPosition = playHead,
                ),
            )
        }

        // Runs even when broadcast is null, so the announced segment is rechecked on every emit.
        notifyIfChanged()
    }

    private fun cancelPollTimer() {
        pollTimer?.cancel()
    }

    private fun subscribeToProgress() {
        playerPositionEventSubscriptionProvider.addPositionListener(this::onProgressChanged)
    }

    private fun unsubscribeFromProgress() {
        playerPositionEventSubscriptionProvider.removePositionListener(this::onProgressChanged)
    }

    /**
     * Any non-live item, including null, clears the manager, timer, progress subscription and
     * lastPlayableId.
     */
    private fun setPlayable(playableId: ProgrammeId?) {
        if (playableId !is ProgrammeId.Live) {
            lastPlayableId = null
            broadcasts?.stop()
            broadcasts = null
            cancelPollTimer()
            unsubscribeFromProgress()
            return
        }

        // Same live service as before: keep the current broadcasts and subscriptions.
        if (playableId.vpid.value == lastPlayableId?.value) {
            return
        }

        // The old manager is stopped before a new one is built for the new service id.
        broadcasts?.stop()
        broadcasts = null
        lastPlayableId = ServiceId(playableId.vpid.value)
        broadcasts = currentBroadcastsManagerFactory.createManager(lastPlayableId!!)
        restartPollTimer()
        subscribeToProgress()
    }

    companion object {
        /**
         * Interval for the clock-based poll that covers paused, stopped and idle states.
         */
        private val POLL_INTERVAL: Duration = Duration.ofSeconds(1)
    }
}

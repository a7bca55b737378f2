/*
 * Tracks how far the user has got through each playable. On-demand positions are written to the
 * repository, and live positions are kept only in an in-memory map. At construction it prunes
 * stored positions and subscribes to metadata changes. Each change replaces the playback info
 * provider, whose updates become a PlayableWithPosition; that value is held in currentPosition,
 * saved, and sent on the UI thread to per-vpid and general listeners. Position and percent queries
 * are routed by PositionType to an on-demand, live playhead or live edge lookup.
 */
package com.quarator.sounds.playback.position

import android.content.res.Resources

import com.quarator.sounds.R
import com.quarator.sounds.playback.PlayableId
import com.quarator.sounds.playback.PlayableWithPosition
import com.quarator.sounds.playback.Vpid
import com.quarator.sounds.playback.metadata.MetadataService
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.playback.metadata.PlaybackInfoChangeEvent
import com.quarator.sounds.playback.metadata.PlaybackInfoProvider
import com.quarator.sounds.playback.metadata.PlaybackInfoProviderService
import com.quarator.sounds.rms.broadcasts.BroadcastDataService
import app.ui.util.DurationFormatter
import com.quarator.sounds.util.Signal
import com.quarator.sounds.util.UIContext
import kotlin.math.max
import playback.position.PlaybackPositionDatabaseEntry

/**
 * Positions below this many seconds are saved only when they also fall within the last
 * ON_DEMAND_END_POINT seconds. With duration 15, position 5 is saved.
 */
private const val ON_DEMAND_START_POINT = 10
private const val ON_DEMAND_END_POINT = 10

class PlaybackPositionServiceImpl(
    private val playbackPositionRepository: PlaybackPositionRepository,
    private val currentTimeProvider: () -> Long,
    private val metadataService: MetadataService,
    private val playbackInfoProviderService: PlaybackInfoProviderService,
    private val uiContext: UIContext,
    private val broadcastDataService: BroadcastDataService
) : PlaybackPositionService {

    private var playbackInfoProvider: PlaybackInfoProvider? = null
    private var currentPosition: PlayableWithPosition? = null
    /**
     * The metadata listener re-subscribes on every change, and the direct call covers metadata
     * that is already current when the service is built.
     */
    init {
        playbackPositionRepository.deleteOldPositions(10000)
        metadataService.metadataChangeEvents.addListener { metadataEvent -> resubscribeToPlaybackProvider(metadataEvent.current) }
        resubscribeToPlaybackProvider(metadataService.currentMetadata())
    }
    /**
     * Holds one Signal per vpid. addVpidListener creates it lazily, and removeVpidListener drops
     * it once it is empty.
     */
    private val vpidListeners = mutableMapOf<Vpid, Signal<PlayableWithPosition>>()
    private val listeners = Signal<PlayableWithPosition>()
    /**
     * Holds live positions per playable, in memory only. storeLivePosition overwrites the entry on
     * each update, and both live lookups read it.
     */
    private val positions = LinkedHashMap<PlayableId, PlaybackPosition>()

    /**
     * Saves nothing when createRecord rejects the position.
     */
    private fun saveOnDemandPosition(playableId: PlayableId, position: Int, duration: Int) {
        createRecord(playableId, position, duration)?.let { playbackPositionRepository.savePosition(it) }
    }

    /**
     * With duration 300: position 5 gives null; 150 and 290 give an entry read back as unfinished,
     * since at exactly duration minus 10 the first branch wins; 295 and 300 give one that
     * PlaybackPositionRecordMapper reads back as completed; 301 gives null.
     */
    private fun createRecord(playableId: PlayableId, position: Int, duration: Int): PlaybackPositionDatabaseEntry? {
        // Both branches build the same entry, so together they accept positions from
        // ON_DEMAND_START_POINT up to duration, plus any position in the final ON_DEMAND_END_POINT
        // seconds.
        return when {
            ON_DEMAND_START_POINT <= position && (duration - ON_DEMAND_END_POINT) >= position -> {
                PlaybackPositionDatabaseEntry(playableId.pidString, position, currentTimeProvider(), duration)
            }
            (duration - ON_DEMAND_END_POINT) <= position && duration >= position -> {
                PlaybackPositionDatabaseEntry(playableId.pidString, position, currentTimeProvider(), duration)
            }
            else -> null
        }
    }

    /**
     * Reads only the persisted record and ignores currentPosition. Returns false when no record
     * exists.
     */
    override fun isCompleted(playableId: PlayableId): Boolean {
        val record = playbackPositionRepository.findByPlayableId(playableId.pidString)
        return record?.let { PlaybackPositionRecordMapper.isCompleted(it) } ?: false
    }

    /**
     * Returns null when there is no on-demand position, either in memory or stored.
     */
    override fun getTimeRemainingText(playableId: PlayableId, resources: Resources): String? {
        val position = getOnDemandPosition(playableId)
        return position?.let { playbackPosition ->
            when (playbackPosition.isCompleted) {
                true -> resources.getString(R.string.listening_complete)
                else -> {
                    // The remaining time is in the same units as PlaybackPosition's position and
                    // duration.
                    val timeRemaining = playbackPosition.duration - playbackPosition.position
                    resources.getString(R.string.listening_time_left, DurationFormatter.formatMinutesWords(timeRemaining, resources))
                }
            }
        }
    }

    override fun getTimeRemainingMinutes(playableId: PlayableId): Int? {
        return getOnDemandPosition(playableId)?.let {
            val duration = it.duration
            val position = it.position
            // Integer division rounds down, and the result is floored at 1. Duration 300 with
            // position 100 gives 200/60 = 3; position 250 gives 0, which becomes 1.
            Math.max(1, ((duration - position) / 60))
        }
    }

    /**
     * For the item now playing, this measures elapsed time from the current broadcast's start.
     * Otherwise, or when there is no start, it falls back to the last stored live position.
     */
    private fun getLiveEdgePosition(playableId: PlayableId): PlaybackPosition? {
        val currentMetadata = metadataService.currentMetadata()?.let {
            if (it.id == playableId) {
                broadcastDataService.currentBroadcast
            } else {
                null
            }
        }
        return if (currentMetadata?.start != null) {
            val startedAt = currentMetadata.start.time
            val currentTime = currentTimeProvider()
            // The clamp gives 0 when the start is after now. For example, start 1,000,000 ms and
            // now 1,090,000 ms give 90 seconds.
            val positionInSeconds = max(0L, currentTime - startedAt) / 1000
            // This is the broadcast start converted from milliseconds to seconds and truncated to
            // Int.
            val timeUntilNextStartedInSeconds = (startedAt / 1000).toInt()
            PlaybackPosition(currentMetadata.pid, positionInSeconds.toInt(), false, currentTime, currentMetadata.duration, timeUntilNextStartedInSeconds)
        } else {
            positions[playableId]
        }
    }

    private fun getLiveEdgePercent(playableId: PlayableId): Int? {
        val position = getLiveEdgePosition(playableId)

        // Truncates toward zero: position 90 of 3600 gives 2.5, then 2.
        return if (position != null) {
            (position.position.toDouble() / position.duration * 100).toInt()
        } else {
            null
        }
    }

    /**
     * Only provider updates for live items fill this, so it is null until one arrives.
     */
    private fun getLivePlayheadPosition(playableId: PlayableId): PlaybackPosition? = positions[playableId]

    private fun getLivePlayheadPercent(playableId: PlayableId): Int? {
        val position = getLivePlayheadPosition(playableId)
        return if (position != null) {
            (position.position.toDouble() / position.duration * 100).toInt()
        } else {
            null
        }
    }

    /**
     * Prefers the in-memory currentPosition when it matches this playable and has both values, so
     * the result is not limited by createRecord's save rules. Otherwise it reads the repository.
     */
    private fun getOnDemandPosition(playableId: PlayableId): PlaybackPosition? =
            if (currentPosition?.playableId == playableId &&
                    currentPosition?.duration != null &&
                    currentPosition?.positionInSeconds != null) {
                val entry = PlaybackPositionDatabaseEntry(
                        playableId.toString(),
                        currentPosition!!.positionInSeconds!!,
                        currentTimeProvider(),
                        currentPosition!!.duration!!
                )
                // The completion flag comes from the persisted record, not from the in-memory
                // position.
                PlaybackPositionRecordMapper.toPlaybackPosition(entry, isCompleted(playableId))
            } else {
                playbackPositionRepository.findByPlayableId(playableId.pidString)?.let { PlaybackPositionRecordMapper.toPlaybackPosition(it) }
            }


    private fun getOnDemandPercent(playableId: PlayableId): Int? {
        val position = getOnDemandPosition(playableId)
        return if (position != null) {
            (position.position.toDouble() / position.duration * 100).toInt()
        } else {
            null
        }
    }

    override fun getPositionPercent(playableId: PlayableId, positionType: PositionType): Int? {
        return when (positionType) {
            PositionType.ON_DEMAND -> getOnDemandPercent(playableId)
            PositionType.LIVE_PLAY_HEAD -> getLivePlayheadPercent(playableId)
            PositionType.LIVE_EDGE -> getLiveEdgePercent(playableId)
        }
    }

    override fun getPosition(playableId: PlayableId, positionType: PositionType): PlaybackPosition? {
        return when (positionType) {
            PositionType.ON_DEMAND -> getOnDemandPosition(playableId)
            PositionType.LIVE_PLAY_HEAD -> getLivePlayheadPosition(playableId)
            PositionType.LIVE_EDGE -> getLiveEdgePosition(playableId)
        }
    }

    override fun removeListener(listener: (PlayableWithPosition) -> Unit) {
        listeners.removeListener(listener)
    }

    override fun addListener(listener: (PlayableWithPosition) -> Unit) {
        listeners.addListener(listener)
    }

    /**
     * Creates the vpid's Signal on first use.
     */
    override fun addVpidListener(vpid: Vpid, listener: (PlayableWithPosition) -> Unit) {
        vpidListeners.getOrPut(vpid) { Signal() }.addListener(listener)
    }

    override fun removeVpidListener(vpid: Vpid, listener: (PlayableWithPosition) -> Unit) {
        val signal = vpidListeners[vpid] ?: return
        signal.removeListener(listener)
        // Dropping empty signals keeps the map from holding vpids that have no listeners.
        if (signal.isEmpty()) {
            vpidListeners.remove(vpid)
        }
    }

    /**
     * Does nothing for live items or when no metadata is current.
     */
    override fun refreshCurrentPosition() {
        val currentMetadata = metadataService.currentMetadata() ?: return
        if (!currentMetadata.isLive) {
            val position = getOnDemandPosition(currentMetadata.id)
            currentPosition = position?.let {
                PlayableWithPosition(currentMetadata.id, it.position, it.duration, currentMetadata.isLive)
            } ?: PlayableWithPosition(currentMetadata.id, 0, currentMetadata.duration?.inSeconds ?: 0, false)
            // Dispatches on the caller's thread and skips vpid listeners, unlike
            // onPlayerPositionUpdated.
            listeners.dispatch(currentPosition!!)
        }
    }

    override fun getPositionsSince(since: Long): List<PlaybackPosition> {
        return playbackPositionRepository.getEntriesSince(since).map { PlaybackPositionRecordMapper.toPlaybackPosition(it) }
    }

    /**
     * Drops the update when there is no current metadata or the provider gives no programme start.
     */
    private fun onPlayerPositionUpdated(newPlaybackInfo: PlaybackInfoChangeEvent) {
        val metadata = metadataService.currentMetadata() ?: return
        val programmeStartSeconds = newPlaybackInfo.programmeStartSeconds ?: return
        // Converts to a programme-relative position: positionSeconds 4000 with programme start
        // 3600 gives 400.
        val programmeRelativePositionSeconds = newPlaybackInfo.positionSeconds - programmeStartSeconds.toInt()
        // A provider duration of 0 counts as unknown, so the metadata duration is used instead. If
        // that is also missing, the update is dropped.
        val durationSeconds = if (newPlaybackInfo.durationSeconds != 0) newPlaybackInfo.durationSeconds else metadata.duration?.inSeconds ?: return

        val playableWithPosition = PlayableWithPosition(metadata.id, programmeRelativePositionSeconds, durationSeconds, metadata.isLive)
        // Set before saving so that getOnDemandPosition sees the newest value straight away.
        currentPosition = playableWithPosition
        savePosition(
            playableId = metadata.id,
            position = programmeRelativePositionSeconds,
            duration = durationSeconds,
            isLive = metadata.isLive,
            liveSeconds = newPlaybackInfo.programmeStartSeconds
        )
        // Saving happens on the calling thread, and only listener delivery is posted to the UI
        // thread.
        uiContext.runOnUiThread {
            vpidListeners[metadata.id.vpid]?.dispatch(playableWithPosition)
            listeners.dispatch(playableWithPosition)
        }
    }

    private fun resubscribeToPlaybackProvider(currentMetadata: PlayableMetadata?) {
        // Unsibscribe from previous
        playbackInfoProvider?.let { provider ->
            provider.unregister()
            // Removing the listener by function reference relies on bound references to the same
            // method on the same object comparing equal.
            provider.playbackInfoChanges.removeListener(::onPlayerPositionUpdated)
        }

        // With null metadata the old provider is unregistered but no new one is created, and the
        // field still holds the old one.
        if (currentMetadata != null) {
            // Subscribe to listen for updates and save as they come
            playbackInfoProvider = playbackInfoProviderService.createPlaybackInfoProvider(currentMetadata.isLive)
            playbackInfoProvider?.let { provider ->
                provider.register()
                provider.playbackInfoChanges.addListener(::onPlayerPositionUpdated)
            }
        }
    }

    /**
     * Replaces any earlier entry for this playable and timestamps it with the current time.
     * Nothing is persisted.
     */
    private fun storeLivePosition(playableId: PlayableId, position: Int, duration: Int, liveSeconds: Int?) {
        positions[playableId] = PlaybackPosition(
                playableId.pidString,
                position,
                false,
                currentTimeProvider(),
                duration,
            liveSeconds
        )
    }

    /**
     * isLive alone decides between the in-memory map and the repository.
     */
    override fun savePosition(playableId: PlayableId, position: Int, duration: Int, isLive: Boolean, liveSeconds: Int?) {
        if (isLive) {
            storeLivePosition(playableId, position, duration, liveSeconds)
        } else {
            saveOnDemandPosition(playableId, position, duration)
        }
    }
}

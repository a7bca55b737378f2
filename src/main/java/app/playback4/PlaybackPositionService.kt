/*
 * Keeps and publishes playback positions. Each update becomes a Position, which is held in memory
 * by version pid for live programmes or saved to the position store otherwise, and is then sent to
 * listeners on the main thread. Lookups follow the playback type. On-demand reads the store, live
 * play head reads memory, and live edge derives a position from the current time for the programme
 * now playing.
 */
package app.playback4

import app.broadcast.ProgrammeId
import app.broadcast.VersionPid
import app.common.ListenerSet
import app.common.MainThreadRunner
import app.common2.toInt
import app.playback2.PlayableProvider
import app.playback2.PlaybackPositionStore
import app.playback3.BroadcastData
import app.playback3.PlaybackType
import app.playback3.Position
import app.playback3.PositionUpdate
import java.time.Duration

class PlaybackPositionService(
    private val playbackPositionRepository: PlaybackPositionStore,
    private val currentTimeProvider: () -> Long,
    private val currentlyPlayingMetadataProvider: PlayableProvider,
    private val getBroadcastAtLiveEdgeTime: () -> BroadcastData?,
    private val uiContext: MainThreadRunner,
) : PlaybackPositionEmitterService, PlaybackPositionReceiverService {

    private var listeners = ListenerSet<Position>()

    /**
     * Live positions only, keyed by version pid, so a newer update for the same pid replaces the
     * older one.
     */
    private var positions = mutableMapOf<VersionPid, Position>()

    init {
        playbackPositionRepository.setLimit(10000)
    }

    companion object {
    }

    private fun getLiveEdgePosition(playableId: ProgrammeId): Position? {
        // the live edge broadcast is only used when the requested playable is the one currently playing
        val scrubbedPlayable = currentlyPlayingMetadataProvider.getPlayable()
        val broadcast = if (scrubbedPlayable?.id == playableId) {
            getBroadcastAtLiveEdgeTime()
        } else {
            null
        }
        // With no broadcast start, the in-memory play-head position is returned instead. A start
        // 90,000 ms before now gives 90 s, and a start in the future is clamped to zero.
        if (broadcast != null && broadcast.start != null) {
            return Position(
                playableId = playableId,
                position = Duration.ofMillis(
                    (currentTimeProvider() - broadcast.start.time).coerceAtLeast(0)
                ),
                duration = broadcast.duration,
                startTime = Duration.ofMillis(broadcast.start.time),
            )
        }
        return positions[playableId.vpid]
    }

    private fun getLivePlayHeadPosition(playableId: ProgrammeId): Position? {
        return positions[playableId.vpid]
    }

    private fun getOnDemandPosition(playableId: ProgrammeId): Position? {
        return playbackPositionRepository.findPosition(playableId)
    }

    private fun storeInMemory(position: Position) {
        positions[position.playableId.vpid] = position
    }

    private fun persist(position: Position) {
        playbackPositionRepository.savePosition(position)
    }

    /**
     * Only the Live subtype goes to memory; every other programme id is persisted.
     */
    private fun store(position: Position) {
        if (position.playableId is ProgrammeId.Live) {
            storeInMemory(position)
        } else {
            persist(position)
        }
    }

    override fun addListener(listener: (Position) -> Unit) {
        listeners.addListener(listener)
    }

    override fun removeListener(listener: (Position) -> Unit) {
        listeners.removeListener(listener)
    }

    override fun updatePosition(positionUpdate: PositionUpdate) {
        // Measured from the start time when one is given, e.g. progress 3700 s with start 3600 s
        // gives 100 s.
        val position =
            positionUpdate.progressSeconds - (positionUpdate.startTimeSeconds ?: 0)

        val positionModel = Position(
            playableId = positionUpdate.playableId,
            position = Duration.ofSeconds(position.toLong()),
            duration = Duration.ofSeconds(positionUpdate.durationSeconds.toLong()),
            startTime = positionUpdate.startTimeSeconds?.let {
                Duration.ofSeconds(it.toLong())
            }
        )

        store(positionModel)
        // Listeners run after the position is stored, so a lookup made from a listener sees the
        // new value.
        uiContext.runOnMain {
            listeners.notifyListeners(positionModel)
        }
    }

    override fun getDurationMinutes(playableId: ProgrammeId): Int? {
        // Whole minutes left in the stored on-demand position, never below one. For example, 3000
        // s duration at 2950 s gives 50 / 60 = 0, which is reported as 1. The result is null when
        // nothing is stored.
        return getOnDemandPosition(playableId)?.let {
            (toInt(it.duration.seconds - it.position.seconds) / 60).coerceAtLeast(1)
        }
    }

    override fun getPosition(playableId: ProgrammeId, positionType: PlaybackType): Position? {
        return when (positionType) {
            PlaybackType.ON_DEMAND -> getOnDemandPosition(playableId)
            PlaybackType.LIVE_PLAY_HEAD -> getLivePlayHeadPosition(playableId)
            PlaybackType.LIVE_EDGE -> getLiveEdgePosition(playableId)
        }
    }
}

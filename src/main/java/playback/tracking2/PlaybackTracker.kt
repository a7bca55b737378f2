/*
 * Listens for player metadata and state changes, looks up a playback position for each item
 * through IdResolver, and maps them to started, resumed, paused and ended reports on a
 * PlaybackEventReporter it owns. Events for items with no resolved position send nothing. A play
 * counts as a new start only when its title differs from the last started item's title. A pause is
 * reported only after a PLAYING state, which lastPlaybackState tracks.
 */
package playback.tracking2

import app.broadcast.ContentItem.Playable
import app.broadcast.ServiceId
import app.playback12.PlaybackData
import app.playback12.PlaybackDataMetadata
import app.playback12.PlaybackDataPosition
import app.playback12.PlayerState
import app.playback12.StatsAction
import kotlinx.coroutines.CoroutineScope
import listeners.IdResolver
import listeners.PlaybackUserEventIntervalProvider
import playback.logging.PlaybackLogger
import playback.tracking.PlaybackDataSender
import playback.tracking.PlaybackEventListener

public class PlaybackTracker(
    coroutineScope: CoroutineScope,
    playbackDataSender: PlaybackDataSender,
    playbackUserEventIntervalProvider: PlaybackUserEventIntervalProvider,
    private val playbackDataPositionPositionProvider: IdResolver,
    private val logs: PlaybackLogger,
) : PlaybackEventListener {

    private val eventReporter = PlaybackEventReporter(
        playbackUserEventIntervalProvider = playbackUserEventIntervalProvider,
        coroutineScope = coroutineScope,
        sender = playbackDataSender,
        logger = logs,
    )

    override fun onMetadataLoaded(currentMetadata: Playable) {
        val position = playbackDataPositionPositionProvider.find(currentMetadata.id)
        if (position != null) {
            // The item counts as ended when duration minus position has a seconds value of 30 or
            // less. For example, duration 600 and position 580 give 20, so loading the metadata
            // alone reports Ended.
            val isEnded: Boolean = (position.duration - position.position).seconds <= 30
            if (isEnded) {
                eventReporter.reportEnded(buildPlaybackData(StatsAction.Ended, currentMetadata))
            }
        }
    }

    /**
     * Holds the previous state seen, so a pause is reported only on leaving PLAYING.
     */
    private var lastPlaybackState: PlayerState? = null

    override fun onPlaybackStateChanged(currentMetadata: Playable, playbackState: PlayerState) {
        logs.log("CaLL:LDG", "stateChange:${currentMetadata.primaryTitle}, $playbackState")
        val position = playbackDataPositionPositionProvider.find(currentMetadata.id)
        if (position != null) {
            when (playbackState) {
                PlayerState.PLAYING -> reportPlaying(currentMetadata)
                PlayerState.STOPPED, PlayerState.PAUSED -> {
                    // Repeated STOPPED or PAUSED calls, or a pause after any state other than
                    // PLAYING, send nothing.
                    if (lastPlaybackState == PlayerState.PLAYING) {
                        reportPaused(currentMetadata, position)
                    }
                }
                else -> {}
            }
        }
        // Updated even when no position was found, so the next call compares against this state.
        lastPlaybackState = playbackState
    }

    /**
     * Check that start event has not been sent for a different program
     */
    private var lastMetadata: Playable? = null

    /**
     * Compares by primaryTitle only, so two items with the same title count as the same track.
     */
    private fun isNewTrack(currentMetadata: Playable): Boolean =
        currentMetadata.primaryTitle != lastMetadata?.primaryTitle

    internal fun reportPlaying(currentMetadata: Playable) {
        if (isNewTrack(currentMetadata)) {
            logs.log("CaLL:LDG", "PLAYING:STARTED")
            eventReporter.reportStarted(buildPlaybackData(StatsAction.Started, currentMetadata))
            // Only a start records the item; a resume keeps the earlier one.
            lastMetadata = currentMetadata
        } else {
            logs.log("CaLL:LDG", "PLAYING:RESUMED")
            // Resume data carries the Started action, the same as a start.
            eventReporter.reportResumed(buildPlaybackData(StatsAction.Started, currentMetadata))
        }
    }

    internal fun reportPaused(
        currentMetadata: Playable,
        position: PlaybackDataPosition
    ) {
        // Uses the same 30 threshold as onMetadataLoaded. With duration 1800 and position 1790,
        // the remaining 10 turns the pause into Ended.
        val isEnded: Boolean = (position.duration - position.position).seconds <= 30
        if (isEnded) {
            logs.log("CaLL:LDG", "PAUSED:ENDED")
            eventReporter.reportEnded(buildPlaybackData(StatsAction.Ended, currentMetadata))
        } else {
            logs.log("CaLL:LDG", "PAUSED:PAUSED")
            eventReporter.reportPaused(buildPlaybackData(StatsAction.Paused, currentMetadata))
        }
    }

    private fun buildPlaybackData(
        playDataAction: StatsAction,
        playableMetadata: Playable
    ): PlaybackData {
        // Metadata is null when the station metadata, its id or the id value is missing.
        val metadata = playableMetadata.stationMetadata?.id?.value?.let { serviceId ->
            PlaybackDataMetadata(
                serviceId = ServiceId(serviceId),
                platform = "mobile",
            )
        }
        // elapsedTime is always null and resourceType and playMode are fixed, so only the action,
        // ids and metadata vary.
        return PlaybackData(
            action = playDataAction.statsAction,
            elapsedTime = null,
            resourceType = "episode",
            playMode = "live",
            vpid = playableMetadata.id.vpid,
            pid = playableMetadata.id.pid,
            metadata = metadata,
        )
    }

}

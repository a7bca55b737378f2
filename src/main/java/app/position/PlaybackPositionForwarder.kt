/*
 * Converts live broadcast position events into PositionUpdates and passes each one to
 * PlaybackPositionReceiverService. The play head and programme start are sent as epoch seconds and
 * the duration as seconds, each narrowed with toInt. The id is a live ProgrammeId that pairs the
 * broadcast's programme pid with its service id.
 */
package app.position

import app.broadcast.ProgrammeId
import app.broadcast.VersionPid
import app.broadcast2.BroadcastPositionChangeEvent
import app.broadcast3.PlayerEventListener
import app.common2.toInt
import app.playback3.PositionUpdate
import app.playback4.PlaybackPositionReceiverService

class PlaybackPositionForwarder(
    private val playbackPositionReceiverService: PlaybackPositionReceiverService
) : PlayerEventListener {

    override fun onEvent(event: BroadcastPositionChangeEvent) {
        // Argument order is id, play head, duration, then programme start.
        val update = PositionUpdate(
            versionPid(event),
            toInt(event.playHeadPosition.epochSecond),
            toInt(event.programmeDuration.seconds),
            toInt(event.programmeStart.epochSecond)
        )
        playbackPositionReceiverService.updatePosition(update)
    }

    private fun versionPid(event: BroadcastPositionChangeEvent) =
        ProgrammeId.Live(
            programmePid(event),
            // A live item's version pid is its service id.
            VersionPid(event.currentBroadcastMetadata.serviceId.value)
        )

    private fun programmePid(event: BroadcastPositionChangeEvent) =
        event.currentBroadcastMetadata.id.programmePid

}

/*
 * Routes reported playback progress to PlaybackPositionReceiverService. Live ids always pass
 * straight through, while on-demand ids are first checked against the stored ON_DEMAND position
 * from the emitter. Every update built here carries a null start time.
 */
package app.position

import app.broadcast.ProgrammeId
import app.playback3.PlaybackType
import app.playback3.PositionUpdate
import app.playback4.PlaybackPositionEmitterService
import app.playback4.PlaybackPositionReceiverService

class PlaybackPositionReporter(
    private val playbackPositionEmitterService: PlaybackPositionEmitterService,
    private val playbackPositionReceiverService: PlaybackPositionReceiverService
) {

    fun reportPosition(id: ProgrammeId, progressSeconds: Int, durationSeconds: Int) {
        // Live positions are forwarded without consulting the stored position.
        if (id is ProgrammeId.Live) {
            playbackPositionReceiverService.updatePosition(
                positionUpdate(id, progressSeconds, durationSeconds)
            )
        } else {
            // On-demand progress is only stored when it moves past the known position
            if(playbackPositionEmitterService.getPosition(id, PlaybackType.ON_DEMAND)?.let { progressSeconds > it.position.seconds } != false)
            // The check is != false, so an item with no stored position is also written. For
            // example, with 120 s stored, progress of 90 s is skipped and 130 s is written.
            playbackPositionReceiverService.updatePosition(
                positionUpdate(id, progressSeconds, durationSeconds)
            )
        }
    }

    private fun positionUpdate(
        identifier: ProgrammeId,
        positionSeconds: Int,
        durationSeconds: Int
    ) = PositionUpdate(identifier, positionSeconds, durationSeconds, null)

}

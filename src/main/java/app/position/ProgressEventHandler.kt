/*
 * Turns player progress events into stored on-demand positions for the currently held metadata. An
 * event is ignored unless the metadata id is on-demand and its vpid matches the event's
 * versionPid. The update then carries the event position, a duration and a zero start.
 */
package app.position

import app.broadcast.ProgrammeId
import app.common2.toInt
import app.availability.MetadataHolder
import app.playback.model.ProgressEvent
import app.playback3.PositionUpdate
import app.playback4.PlaybackPositionReceiverService

class ProgressEventHandler(

    private val metadataService: MetadataHolder,
    private val playbackPositionReceiverService: PlaybackPositionReceiverService

) {

    fun onProgressEvent(progressEvent: ProgressEvent) {
        metadataService.metadata?.also { metadata ->
            val identifier = metadata.id
            if (identifier is ProgrammeId.OnDemand) {
                if (identifier.vpid == progressEvent.versionPid) {
                    // A zero event duration falls back to the metadata duration
                    val duration = if(
                        progressEvent.duration.seconds != 0L
                    )
                        progressEvent.duration.seconds
                    else
                        metadata.duration?.value?.seconds
                    // If the event duration is zero and the metadata has no duration, duration is
                    // null and no update is sent. For example, an event duration of 0 s with 1800
                    // s in the metadata sends 1800.
                    duration?.also {
                        val update = PositionUpdate(
                            identifier,
                            toInt(progressEvent.position.seconds),
                            toInt(it),
                            0
                        )
                        playbackPositionReceiverService.updatePosition(update)
                    }
                }
            }
        }
    }

}

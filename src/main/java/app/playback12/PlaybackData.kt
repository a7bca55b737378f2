/*
 * Holds one playback event: the action, optional elapsed time, programme and version ids, and
 * optional metadata.
 */
package app.playback12

import app.broadcast.ProgrammePid
import app.broadcast.VersionPid
import java.time.Duration

data class PlaybackData(
    val action: String,
    val elapsedTime: Duration?,
    val resourceType: String,
    val playMode: String,
    val pid: ProgrammePid,
    val vpid: VersionPid,
    val metadata: PlaybackDataMetadata?,
)

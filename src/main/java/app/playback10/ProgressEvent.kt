/*
 * Reports a version's current position against its total duration.
 */
package app.playback10

import app.broadcast.VersionPid
import java.time.Duration

data class ProgressEvent(
    val versionPid: VersionPid,
    val position: Duration,
    val duration: Duration
)

/*
 * Reports the playback position and duration for the item identified by versionPid.
 */
package app.playback.model

import app.broadcast.VersionPid
import java.time.Duration

data class ProgressEvent(
    val versionPid: VersionPid,
    val position: Duration,
    val duration: Duration
)

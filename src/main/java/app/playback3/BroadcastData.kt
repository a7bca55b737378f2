/*
 * Holds a broadcast's programme pid, start time and running duration.
 */
package app.playback3

import app.broadcast.ProgrammePid
import java.time.Duration
import java.util.Date

data class BroadcastData(val start: Date, val pid: ProgrammePid, val duration: Duration)

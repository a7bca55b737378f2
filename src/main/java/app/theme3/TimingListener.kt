/*
 * Callback receiving a programme's watched and listened durations together, each as a Duration.
 */
package app.theme3

import app.broadcast.ProgrammeId
import java.time.Duration

interface TimingListener {
    fun onDurationsChanged(
        mediaIdentifier: ProgrammeId,
        watchedDuration: Duration,
        listenedDuration: Duration
    )
}

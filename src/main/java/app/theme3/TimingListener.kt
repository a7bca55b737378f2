package app.theme3

import app.broadcast.MediaIdentifier2
import java.time.Duration

interface TimingListener {
    /**
     * Reports both durations together for the media they belong to.
     */
    fun onDurationsChanged(
        mediaIdentifier: MediaIdentifier2,
        watchedDuration: Duration,
        listenedDuration: Duration
    )
}

/*
 * Accumulates seconds between start and stop from the clock's timestamps, read as milliseconds: a
 * start at 2000 and a stop at 3500 add 1.5. count tallies starts, and stop adds nothing before any
 * start.
 */
package app.playback6

import app.core.provider.DataSourceProvider

class ClockPlaybackTimer(clock: DataSourceProvider) : PlaybackTimer {
    private val clock: DataSourceProvider = clock
    var count = 0
        private set
    var seconds = 0F
        private set
    private var startTime: Long = 0

    override fun start() {
        count += 1
        startTime = clock.get().timestamp()
    }

    override fun stop() {
        if (count > 0) {
            seconds += (clock.get().timestamp() - startTime) / 1000F
        }
    }

    override fun reset() {
        count = 0
        seconds = 0F
    }
}

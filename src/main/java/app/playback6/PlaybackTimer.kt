/*
 * Timer driven by the playback states: start, stop and reset.
 */
package app.playback6

interface PlaybackTimer {
    fun start()
    fun stop()
    fun reset()
}

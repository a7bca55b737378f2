/*
 * Holds an optional shared play queue with a way to reset it.
 */
package app.playqueue.model

interface PlayQueueHolder {
    var playQueue: PlayQueue?
    fun reset()
}

/*
 * Holds scheduled playback thresholds alongside a record of ones already fired. getDueActions
 * returns reached thresholds that have not been passed to markPlayed, so with that call each fires
 * once until clearPlayed wipes the record.
 */
package app.echo

import app.tallara.PlaybackThreshold

class EchoActionQueue {
    private val scheduledActions = mutableListOf<PlaybackThreshold>()
    private val playedActions = mutableListOf<PlaybackThreshold>()

    fun addActions(actions: List<PlaybackThreshold>) {
        scheduledActions.addAll(actions)
    }

    fun clearScheduled() {
        scheduledActions.clear()
    }

    fun clearPlayed() {
        playedActions.clear()
    }

    /**
     * Filtering leaves the scheduled list unchanged, so a threshold keeps being reported as due
     * until it is marked played.
     */
    fun getDueActions(positionInSeconds: Int, durationInSeconds: Int): List<PlaybackThreshold> {
        return scheduledActions.filter {
            it !in playedActions &&
            it.isReached(positionInSeconds, durationInSeconds)
        }
    }

    fun markPlayed(playEventAction: PlaybackThreshold) {
        playedActions.add(playEventAction)
    }
}

/*
 * Turns playback progress into episode stats events. startPlayback stores the context tagged with
 * start position and live flag, schedules four thresholds relative to that start, then resets the
 * played record. onPlaybackProgress runs each due threshold once; its action copies the context
 * with the impression flag and hands it to listener. Nothing is emitted while the stored context
 * or listener is null.
 */
package app.echo

import app.tallara.PlaybackThreshold
import com.quarator.sounds.statscore.model.PlaybackContext
import com.quarator.sounds.statscore.model.StatsContext

class EchoEventScheduler(private val actionsHandler: EchoActionQueue) {
    private var statsContext: StatsContext? = null
    /**
     * Base for the seconds thresholds; only startPlayback sets it, progress updates never change
     * it.
     */
    private var positionInSeconds: Int = 0

    var listener: ((EchoPlaybackEventActionData) -> Unit)? = null

    private fun scheduleActions() {
        // Clearing first stops repeated startPlayback calls from stacking thresholds from earlier
        // sessions.
        actionsHandler.clearScheduled()
        // For a start at 120 s, the seconds thresholds fall at 123, 150 and 1920 s, while the 90
        // percent one ignores the start.
        actionsHandler.addActions(
            listOf(
                PlaybackThreshold.SecondsThreshold(positionInSeconds + 3,
                    {
                        // The context is read when the action fires, so it reflects the latest
                        // startPlayback.
                        statsContext?.withStatsFlag()?.let {
                            listener?.invoke(EchoPlaybackEventActionData(
                                actionType = "request",
                                actionName = "episode",
                                statsContext = it
                            ))
                        }
                    }
                ),
                PlaybackThreshold.SecondsThreshold(positionInSeconds + 30,
                    {
                        statsContext?.withStatsFlag()?.let {
                            listener?.invoke(EchoPlaybackEventActionData(
                                actionType = "start",
                                actionName = "episode",
                                statsContext = it
                            ))
                        }
                    }
                ),
                PlaybackThreshold.SecondsThreshold(positionInSeconds + 1800,
                    {
                        statsContext?.withStatsFlag()?.let {
                            listener?.invoke(EchoPlaybackEventActionData(
                                actionType = "extended-play",
                                actionName = "episode",
                                statsContext = it
                            ))
                        }
                    }
                ),
                PlaybackThreshold.PercentageThreshold(90,
                    {
                        statsContext?.withStatsFlag()?.let {
                            listener?.invoke(EchoPlaybackEventActionData(
                                actionType = "complete",
                                actionName = "episode",
                                statsContext = it
                            ))
                        }
                    }
                )
            )
        )
    }

    /**
     * Returns a copy with isImpression (the is_background label) set and leaves the stored context unchanged.
     */
    fun StatsContext.withStatsFlag(): StatsContext {
        return this.copy(isImpression = true)
    }

    /**
     * Until this runs nothing is scheduled, so progress reports produce no events.
     */
    fun startPlayback(statsContext: StatsContext?, startPositionInSeconds: Int, isLive: Boolean) {
        this.statsContext = statsContext?.copy(
            playbackContext = PlaybackContext(
                startPosition = startPositionInSeconds,
                isLive = isLive
            )
        )
        this.positionInSeconds = startPositionInSeconds

        scheduleActions()
        // Cleared after rescheduling so firings from a previous session do not suppress the new
        // thresholds.
        actionsHandler.clearPlayed()
    }

    fun onPlaybackProgress(positionInSeconds: Int, durationInSeconds: Int) {
        val dueActions = actionsHandler.getDueActions(positionInSeconds, durationInSeconds)
        dueActions.forEach {
            // If an action throws, its threshold stays unmarked and the rest of this batch is
            // skipped, so they come back as due on the next progress call.
            it.action()
            actionsHandler.markPlayed(it)
        }
    }
}

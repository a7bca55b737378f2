/*
 * Implements StatsReporter by forwarding events to the experiment store. Playback start and
 * progress go through the PlaybackProgressTracker, whose listener is set in init to call
 * trackEvent. A click produces a clickthrough key only when it is in the trigger list, the current
 * page is not the player, and the journey origin has a source module id.
 */
package stats.playback

import com.quarator.sounds.rms.experiment.ClickthroughTrackingKey
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.PlayableId
import com.quarator.sounds.statscore.model.StatsContext

import experiment.RmsExperimentStore

import app.stats2.StatsReporter

class StatsEventReporter(
    private val experimentService: RmsExperimentStore,
    private val playbackEventAdapter: PlaybackProgressTracker,
) : StatsReporter {

    init {
        // Replaces any earlier listener on this tracker, so only this reporter receives its start
        // and completion keys.
        playbackEventAdapter.listener = { experimentService.trackEvent(it) }
    }

    private val clickTriggers = listOf(
        Click.QUICK_PLAY,
        Click.PLAY_START,
        Click.PLAY_RESUME,
        Click.PLAY_LIVE_EDGE,
        Click.MORE_DETAILS_FOR_EXPERIMENT_TRACKER,
        Click.ALL_EPISODES
    )

    override fun reportClick(click: Click, statsContext: StatsContext) {
        // For example, PLAY_START on a non-player page whose origin has page P and module M tracks
        // ClickthroughTrackingKey(P, M).
        if (click in clickTriggers && statsContext.journeyCurrentState.page.type != PageType.PLAYER) {
            statsContext.journeyOrigin?.let { statsJourney ->
                statsJourney.sourceModuleId?.let {
                    val trackingKey = ClickthroughTrackingKey(statsJourney.sourcePage, it)
                    experimentService.trackEvent(trackingKey)
                }
            }
        }
    }

    override fun reportPlaybackStart(
        statsContext: StatsContext?,
        isLive: Boolean,
        startingPositionInSeconds: Int,
    ) {
        playbackEventAdapter.initPlayback(isLive)
    }

    override fun reportPlaybackProgress(
        playableId: PlayableId,
        positionInSeconds: Int,
        durationInSeconds: Int,
        isLive: Boolean,
    ) {
        playbackEventAdapter.onProgress(playableId, positionInSeconds, durationInSeconds, isLive)
    }
}

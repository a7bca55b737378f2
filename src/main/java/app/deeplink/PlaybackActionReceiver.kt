/*
 * Handles playback-action broadcasts. After checking the intent's package and action, it reads a
 * serialized PlaybackCommand extra and dispatches it to the PlaybackController, reporting most
 * commands as clicks through StatsDispatcher. Every click starts from one StatsContext built on a
 * NOT_A_PAGE page. Pause, resume, seek and stop send the click before they act. The two skip
 * commands send it from the controller's callback, using the programme context that the controller
 * supplies.
 */
package app.deeplink

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.mediaservice.PlaybackCommand
import app.playback5.PlaybackController
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext

class PlaybackActionReceiver(
    private val playbackService: PlaybackController,
    private val statsBroadcastService: StatsDispatcher
) : BroadcastReceiver() {
    private fun pauseWithStats(statsContext: StatsContext) {
        statsBroadcastService.onClick(
            click = Click.PLAY_PAUSE,
            statsContext = statsContext
        )
        playbackService.pausePlayback()
    }

    private fun resumeWithStats(statsContext: StatsContext) {
        statsBroadcastService.onClick(
            click = Click.PLAY_RESUME,
            statsContext = statsContext
        )
        playbackService.resumeCurrentMetadata()
    }

    private fun seekBackwardsWithStats(statsContext: StatsContext) {
        statsBroadcastService.onClick(
            click = Click.PLAY_SEEK_BACKWARDS,
            statsContext = statsContext
        )
        // Seeking back reuses seekForward with a negative offset, so -20 mirrors the +20 in
        // seekForwardsWithStats.
        playbackService.seekForward(-20)
    }

    private fun seekForwardsWithStats(statsContext: StatsContext) {
        statsBroadcastService.onClick(
            click = Click.PLAY_SEEK_FORWARDS,
            statsContext = statsContext
        )
        playbackService.seekForward(20)
    }

    private fun skipNextWithStats(statsContext: StatsContext) {
        // The click is not sent up front. It waits for this callback, so the shared stats context
        // can be copied with the programme context the controller hands back.
        playbackService.playCurrentWithStats { programmeContext ->
            val newStatsContext = statsContext.copy(programmeContext = programmeContext)
            statsBroadcastService.onClick(
                Click.PLAY_SKIP_NEXT,
                statsContext = newStatsContext
            )
        }
    }

    private fun skipPreviousWithStats(statsContext: StatsContext) {
        // Same pattern as skip next: the click is reported only from the controller's callback,
        // using its programme context.
        playbackService.playOrRestart { programmeContext ->
            val newStatsContext = statsContext.copy(programmeContext = programmeContext)
            statsBroadcastService.onClick(
                Click.PLAY_SKIP_PREVIOUS,
                statsContext = newStatsContext
            )
        }
    }

    private fun stopWithStats(statsContext: StatsContext) {
        statsBroadcastService.onClick(
            Click.PLAY_STOP,
            statsContext = statsContext
        )
        playbackService.stopPlayback()
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts for any other package are ignored. Because the comparison is against a
        // string, a null package never matches.
        if (intent.`package` != "com.quarator.sounds") return
        // Only the PlaybackAction action is handled, and any other action returns before the stats
        // objects are built.
        if (intent.action != "PlaybackAction") return

        // The below pieces are common for all the playback stats related with click
        val pageContext = Page(
            type = PageType.NOT_A_PAGE
        )

        val clickContext = JourneyCurrentState(
            page = pageContext
        )

        val statsContext = StatsContext(
            journeyCurrentState = clickContext
        )

        // The extra is compared by equality against each PlaybackCommand constant. A missing extra
        // (null), or a value that matches no branch, falls through the when and does nothing.
        when(val playbackCommand = intent.getSerializableExtra("PlaybackCommand")) {
            PlaybackCommand.PLAY -> resumeWithStats(statsContext)
            PlaybackCommand.PAUSE -> pauseWithStats(statsContext)
            PlaybackCommand.STOP -> stopWithStats(statsContext)
            PlaybackCommand.SKIP_PREVIOUS -> skipPreviousWithStats(statsContext)
            PlaybackCommand.SKIP_NEXT -> skipNextWithStats(statsContext)
            PlaybackCommand.SEEK_FORWARDS_INTERVAL -> seekForwardsWithStats(statsContext)
            PlaybackCommand.SEEK_BACKWARDS_INTERVAL -> seekBackwardsWithStats(statsContext)
            PlaybackCommand.SEEK_TO_PROGRAMME_START -> playbackService.skipForward()
            PlaybackCommand.SEEK_TO_LIVE_EDGE -> playbackService.rewindToStart()
        }
    }
}

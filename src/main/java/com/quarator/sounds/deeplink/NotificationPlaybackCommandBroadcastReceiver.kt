/*
 * Receives playback commands that arrive as broadcasts from the media notification, reports each
 * one as a stats click and drives the PlaybackController. onReceive filters by package and action,
 * reads the command extra and passes it to one private helper per command. Most helpers send the
 * click before acting. Skip next and skip previous instead report from the controller's callback,
 * so their click carries the programme context that the controller supplies.
 */
package com.quarator.sounds.deeplink

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.playback5.PlaybackController
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.playback.platform.NotificationPlaybackCommand
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext

class NotificationPlaybackCommandBroadcastReceiver(private val playbackService: PlaybackController, private val statsBroadcastService: StatsDispatcher) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        // Broadcasts aimed at any other package are ignored, as are those with no package set,
        // because null never equals the string.
        if (intent.`package` != "com.quarator.sounds") return
        if (intent.action != "PlaybackAction") return

        // Notification taps happen outside any screen, so every click from here is attributed to a
        // NOT_A_PAGE page.
        val statsContext = StatsContext(journeyCurrentState = JourneyCurrentState(Page(PageType.NOT_A_PAGE)))

        // A missing or unrecognised extra matches no branch below, and since the when has no else,
        // the broadcast is dropped silently.
        val playbackCommand = intent.getSerializableExtra("PlaybackCommand")

        when {
            playbackCommand == NotificationPlaybackCommand.PLAY -> resume(statsContext)
            playbackCommand == NotificationPlaybackCommand.PAUSE -> pause(statsContext)
            playbackCommand == NotificationPlaybackCommand.STOP -> stop(statsContext)
            playbackCommand == NotificationPlaybackCommand.SKIP_PREVIOUS -> skipPrevious(statsContext)
            playbackCommand == NotificationPlaybackCommand.SKIP_NEXT -> skipNext(statsContext)
            playbackCommand == NotificationPlaybackCommand.SEEK_FORWARDS_INTERVAL -> seekForwards(statsContext)
            playbackCommand == NotificationPlaybackCommand.SEEK_BACKWARDS_INTERVAL -> seekBackwards(statsContext)
            playbackCommand == NotificationPlaybackCommand.SEEK_TO_PROGRAMME_START -> playbackService.skipForward()
            playbackCommand == NotificationPlaybackCommand.SEEK_TO_LIVE_EDGE -> playbackService.rewindToStart()
        }
    }

    private fun pause(context: StatsContext) {
        statsBroadcastService.onClick(Click.PLAY_PAUSE, context)
        playbackService.pausePlayback()
    }

    private fun resume(context: StatsContext) {
        statsBroadcastService.onClick(Click.PLAY_RESUME, context)
        playbackService.resumeCurrentMetadata()
    }

    private fun seekBackwards(context: StatsContext) {
        statsBroadcastService.onClick(Click.PLAY_SEEK_BACKWARDS, context)
        // Seeking backwards reuses seekForward with the negated offset, so both directions move by
        // the same amount.
        playbackService.seekForward(-20)
    }

    private fun seekForwards(context: StatsContext) {
        statsBroadcastService.onClick(Click.PLAY_SEEK_FORWARDS, context)
        playbackService.seekForward(20)
    }

    private fun skipNext(context: StatsContext) {
        // The click is sent only when the controller calls back, after the context has been copied
        // with the programme context it passes in.
        playbackService.playCurrentWithStats { programmeContext ->
            val updatedStatsContext = context.copy(programmeContext = programmeContext)
            statsBroadcastService.onClick(Click.PLAY_SKIP_NEXT, updatedStatsContext)
        }
    }

    private fun skipPrevious(context: StatsContext) {
        playbackService.playOrRestart { programmeContext ->
            val updatedStatsContext = context.copy(programmeContext = programmeContext)
            statsBroadcastService.onClick(Click.PLAY_SKIP_PREVIOUS, updatedStatsContext)
        }
    }

    private fun stop(context: StatsContext) {
        statsBroadcastService.onClick(Click.PLAY_STOP, context)
        playbackService.stopPlayback()
    }
}

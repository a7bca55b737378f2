package com.quarator.sounds.deeplink

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.quarator.sounds.playback.PlaybackService
import com.quarator.sounds.playback.platform.NotificationPlaybackCommand
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.stats.StatsContext

class NotificationPlaybackCommandBroadcastReceiver(private val playbackService: PlaybackService, private val statsBroadcastService: StatsBroadcastService) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        // Only intents explicitly addressed to this package with this action are handled; anything
        // else is dropped before any stats are sent.
        if (intent.`package` != "com.quarator.sounds") return
        if (intent.action != "PlaybackAction") return

        // Notification actions happen outside any screen, so every click stat from here is
        // attributed to NOT_A_PAGE.
        val statsContext = StatsContext(journeyCurrentState = JourneyCurrentState(Page(PageType.NOT_A_PAGE)))

        // A missing extra or an unknown value matches no branch below, so the intent is ignored.
        val playbackCommand = intent.getSerializableExtra("PlaybackCommand")

        when {
            playbackCommand == NotificationPlaybackCommand.PLAY -> resume(statsContext)
            playbackCommand == NotificationPlaybackCommand.PAUSE -> pause(statsContext)
            playbackCommand == NotificationPlaybackCommand.STOP -> stop(statsContext)
            playbackCommand == NotificationPlaybackCommand.SKIP_PREVIOUS -> skipPrevious(statsContext)
            playbackCommand == NotificationPlaybackCommand.SKIP_NEXT -> skipNext(statsContext)
            playbackCommand == NotificationPlaybackCommand.SEEK_FORWARDS_INTERVAL -> seekForwards(statsContext)
            playbackCommand == NotificationPlaybackCommand.SEEK_BACKWARDS_INTERVAL -> seekBackwards(statsContext)
            // These two commands change playback without sending a click stat.
            playbackCommand == NotificationPlaybackCommand.SEEK_TO_PROGRAMME_START -> playbackService.seekToLivePlayhead()
            playbackCommand == NotificationPlaybackCommand.SEEK_TO_LIVE_EDGE -> playbackService.resetLiveEdge()
        }
    }

    private fun pause(context: StatsContext) {
        statsBroadcastService.clicked(Click.PLAY_PAUSE, context)
        playbackService.pause()
    }

    private fun resume(context: StatsContext) {
        statsBroadcastService.clicked(Click.PLAY_RESUME, context)
        playbackService.resume()
    }

    private fun seekBackwards(context: StatsContext) {
        statsBroadcastService.clicked(Click.PLAY_SEEK_BACKWARDS, context)
        // The backward step is the same 20 as seekForwards with the sign flipped.
        playbackService.seekRelative(-20)
    }

    private fun seekForwards(context: StatsContext) {
        statsBroadcastService.clicked(Click.PLAY_SEEK_FORWARDS, context)
        playbackService.seekRelative(20)
    }

    private fun skipNext(context: StatsContext) {
        // The stat is sent from the callback so it carries the programme context that
        // playbackService supplies; the base context is copied, not changed.
        playbackService.sendNextItemClickStat { programmeContext ->
            val updatedStatsContext = context.copy(programmeContext = programmeContext)
            statsBroadcastService.clicked(Click.PLAY_SKIP_NEXT, updatedStatsContext)
        }
    }

    private fun skipPrevious(context: StatsContext) {
        playbackService.sendPreviousItemClickStat { programmeContext ->
            val updatedStatsContext = context.copy(programmeContext = programmeContext)
            statsBroadcastService.clicked(Click.PLAY_SKIP_PREVIOUS, updatedStatsContext)
        }
    }

    private fun stop(context: StatsContext) {
        statsBroadcastService.clicked(Click.PLAY_STOP, context)
        playbackService.stopPlaybackAndNotify()
    }
}

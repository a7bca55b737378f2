package com.quarator.sounds.playback.platform

import com.quarator.sounds.playback.PlaybackService
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.stats.StatsContext

/**
 * Every command is a no-op when actionValidator disallows it, and no click stat is sent then
 * either.
 */
class MediaServicePlaybackCommandIntegration(private val actionValidator: ActionValidator, private val playbackService: PlaybackService, private val statsBroadcastService: StatsBroadcastService) {

    private fun buildStatsContext(): StatsContext {
        // Commands are reported against a NOT_A_PAGE journey state.
        return StatsContext(JourneyCurrentState(Page(PageType.NOT_A_PAGE)))
    }

    private val isActionAllowed: Boolean
        get() = actionValidator.isAllowed()

    fun pause(controllerType: ExternalControllerType? = null) {
        val context = buildStatsContext()

        if (isActionAllowed) {
            // A null controllerType is tracked as an ordinary play/pause click.
            if (controllerType == ExternalControllerType.AUTO) {
                statsBroadcastService.trackClicked(Click.AUTO_PAUSE, context)
            } else {
                statsBroadcastService.trackClicked(Click.PLAY_PAUSE, context)
            }

            playbackService.pause()
        }
    }

    fun play(controllerType: ExternalControllerType? = null) {
        if (isActionAllowed) {
            val context = buildStatsContext()

            if (controllerType == ExternalControllerType.AUTO) {
                statsBroadcastService.trackClicked(Click.AUTO_PLAY, context)
            } else {
                statsBroadcastService.trackClicked(Click.PLAY_RESUME, context)
            }

            playbackService.resume()
        }
    }

    fun seekBackward(defaultSkipSeconds: Long) {
        if (isActionAllowed) {
            val context = buildStatsContext()
            statsBroadcastService.trackClicked(Click.PLAY_SEEK_BACKWARDS, context)
            // Negates the skip, e.g. 15 becomes seekRelative(-15). toInt() truncates values
            // outside Int range.
            playbackService.seekRelative(0 - defaultSkipSeconds.toInt())
        }
    }

    /**
     * Jumps to the live playhead rather than seeking by a relative offset.
     */
    fun rewind() {
        if (isActionAllowed) {
            playbackService.seekToLivePlayhead()
        }
    }

    fun seekToPosition(position: Long) {
        if (isActionAllowed && playbackService.isSeekable()) {
            val context = buildStatsContext()
            statsBroadcastService.trackClicked(Click.PLAY_SEEK_BAR, context)
            // -1 means no position. The seek-bar stat is still sent, but no seek happens.
            if (position != -1L) {
                // Converts milliseconds to whole seconds, truncating: 90500 becomes 90.
                val secondsPosition = (position / 1000).toInt()
                playbackService.seekToPosition(secondsPosition)
            }
        }
    }

    fun seekForward(defaultSkipSeconds: Long) {
        if (isActionAllowed) {
            val context = buildStatsContext()
            statsBroadcastService.trackClicked(Click.PLAY_SEEK_FORWARDS, context)
            playbackService.seekRelative(defaultSkipSeconds.toInt())
        }
    }

    fun skipToLiveEdge() {
        if (isActionAllowed) {
            playbackService.resetLiveEdge()
        }
    }

    fun skipToNext() {
        if (isActionAllowed) {
            // The stat context is built inside the callback and merged with the programmeContext
            // it receives.
            playbackService.sendNextItemClickStat { programmeContext ->
                val universalContext = buildStatsContext()
                statsBroadcastService.trackClicked(Click.PLAY_SKIP_NEXT, universalContext.copy(programmeContext = programmeContext))
            }
        }
    }

    fun skipToPrevious() {
        if (isActionAllowed) {
            playbackService.sendPreviousItemClickStat { programmeContext ->
                val universalContext = buildStatsContext()
                statsBroadcastService.trackClicked(Click.PLAY_SKIP_PREVIOUS, universalContext.copy(programmeContext = programmeContext))
            }
        }
    }

    fun stop() {
        if (isActionAllowed) {
            val context = buildStatsContext()
            statsBroadcastService.trackClicked(Click.PLAY_STOP, context)
            playbackService.stopPlaybackAndNotify()
        }
    }
}

/*
 * Turns external media-session commands into PlaybackController calls, each gated by
 * actionValidator at call time. Most commands report a Click through StatsDispatcher, with a
 * context whose page is NOT_A_PAGE, before acting. rewind and skipToLiveEdge report nothing. The
 * skip commands report from inside a controller callback that supplies the programme context, and
 * play and pause choose auto-specific clicks when the controller type is AUTO.
 */
package com.quarator.sounds.playback.platform

import app.mediaservice.ActionValidator
import app.playback.model.ToggleState
import app.playback5.PlaybackController
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext

class MediaServicePlaybackCommandIntegration(private val actionValidator: ActionValidator, private val playbackService: PlaybackController, private val statsBroadcastService: StatsDispatcher) {

    /**
     * A new context is built for every command, so no state carries over between clicks.
     */
    private fun buildStatsContext(): StatsContext {
        return StatsContext(JourneyCurrentState(Page(PageType.NOT_A_PAGE)))
    }

    /**
     * The validator is queried again on every read, so permission is never cached.
     */
    private val isActionAllowed: Boolean
        get() = actionValidator.isAllowed()

    /**
     * A null or any non-AUTO controller type reports PLAY_PAUSE. A refused command sends no click.
     */
    fun pause(controllerType: ExternalControllerType? = null) {
        val context = buildStatsContext()

        if (isActionAllowed) {
            if (controllerType == ExternalControllerType.AUTO) {
                statsBroadcastService.onClick(Click.AUTO_PAUSE, context)
            } else {
                statsBroadcastService.onClick(Click.PLAY_PAUSE, context)
            }

            playbackService.pausePlayback()
        }
    }

    fun play(controllerType: ExternalControllerType? = null) {
        if (isActionAllowed) {
            val context = buildStatsContext()

            if (controllerType == ExternalControllerType.AUTO) {
                statsBroadcastService.onClick(Click.AUTO_PLAY, context)
            } else {
                statsBroadcastService.onClick(Click.PLAY_RESUME, context)
            }

            playbackService.resumeCurrentMetadata()
        }
    }

    /**
     * The skip is negated and passed to seekForward, so 15 seconds becomes seekForward(-15).
     */
    fun seekBackward(defaultSkipSeconds: Long) {
        if (isActionAllowed) {
            val context = buildStatsContext()
            statsBroadcastService.onClick(Click.PLAY_SEEK_BACKWARDS, context)
            playbackService.seekForward(0 - defaultSkipSeconds.toInt())
        }
    }

    fun rewind() {
        if (isActionAllowed) {
            playbackService.skipForward()
        }
    }

    /**
     * The position is in milliseconds and is truncated to whole seconds, so 125999 seeks to 125.
     * The click is reported even for -1, which skips the seek, and playbackQuality must also be
     * ENABLED.
     */
    fun seekToPosition(position: Long) {
        if (isActionAllowed && playbackService.playbackQuality == ToggleState.ENABLED) {
            val context = buildStatsContext()
            statsBroadcastService.onClick(Click.PLAY_SEEK_BAR, context)
            if (position != -1L) {
                val secondsPosition = (position / 1000).toInt()
                playbackService.seekTo(secondsPosition)
            }
        }
    }

    fun seekForward(defaultSkipSeconds: Long) {
        if (isActionAllowed) {
            val context = buildStatsContext()
            statsBroadcastService.onClick(Click.PLAY_SEEK_FORWARDS, context)
            playbackService.seekForward(defaultSkipSeconds.toInt())
        }
    }

    fun skipToLiveEdge() {
        if (isActionAllowed) {
            playbackService.rewindToStart()
        }
    }

    /**
     * The click is sent only inside the callback, with the supplied programme context copied into
     * the context. Whether and when it fires depends on the controller.
     */
    fun skipToNext() {
        if (isActionAllowed) {
            playbackService.playCurrentWithStats { programmeContext ->
                val universalContext = buildStatsContext()
                statsBroadcastService.onClick(Click.PLAY_SKIP_NEXT, universalContext.copy(programmeContext = programmeContext))
            }
        }
    }

    fun skipToPrevious() {
        if (isActionAllowed) {
            playbackService.playOrRestart { programmeContext ->
                val universalContext = buildStatsContext()
                statsBroadcastService.onClick(Click.PLAY_SKIP_PREVIOUS, universalContext.copy(programmeContext = programmeContext))
            }
        }
    }

    fun stop() {
        if (isActionAllowed) {
            val context = buildStatsContext()
            statsBroadcastService.onClick(Click.PLAY_STOP, context)
            playbackService.stopPlayback()
        }
    }
}

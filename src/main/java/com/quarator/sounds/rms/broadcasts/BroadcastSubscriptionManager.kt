/*
 * Supplies timing to broadcast tracking by converting player state into a playback time. It runs a
 * local timer of one second and a network timer whose interval comes from config, and it also
 * listens to player progress. Local ticks while stopped, idle or paused, and progress callbacks in
 * the other states, emit a boundary event for the broadcast returned by getBroadcastFn and then
 * call recheckBoundary. Network ticks call the refetch function. The owner supplies all three
 * callbacks and decides when polling and listening begin or end.
 */
package com.quarator.sounds.rms.broadcasts

import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.playback.MediaPlayer
import com.quarator.sounds.playback.PlaybackState.BUFFERING
import com.quarator.sounds.playback.PlaybackState.ERROR
import com.quarator.sounds.playback.PlaybackState.IDLE
import com.quarator.sounds.playback.PlaybackState.PAUSED
import com.quarator.sounds.playback.PlaybackState.PLAYING
import com.quarator.sounds.playback.PlaybackState.STOPPED
import com.quarator.sounds.util.Signal
import java.time.Duration
import playback2.TimestampAdjuster
import scheduling.DefaultSchedulerFactory
import scheduling.ScheduledTask
import scheduling.SchedulerFactory

class BroadcastSubscriptionManager(private val remoteConfigService: RemoteConfigService,
                                   private val refetchBroadcastsFromNetworkFn: () -> Unit,
                                   private val getBroadcastFn: () -> BroadcastMetadata?,
                                   private val recheckBoundary: () -> Unit,
                                   private val mediaPlayer: MediaPlayer,
                                   private val currentTimeProvider: () -> Long = { System.currentTimeMillis() },
                                   private val schedulerFactory: SchedulerFactory = DefaultSchedulerFactory()
) {

    val events = Signal<BroadcastBoundaryEvent>()

    val currentTimeMillis: Long
        get() = currentTimeProvider.invoke()

    private var localPollTimer : ScheduledTask? = null
    private var networkPollTimer : ScheduledTask? = null

    val playbackTimeMillis: Long?
        get() = when(mediaPlayer.playbackState) {
            STOPPED, IDLE -> {
                // Stopped or idle players have no stream position, so wall-clock time is used
                // instead.
                currentTimeProvider.invoke()
            }
            PAUSED, PLAYING, BUFFERING, ERROR -> {
                // Only an epoch position, as live streams report, is turned into a time.
                val playbackPositionSeconds = mediaPlayer.currentPosition
                // A position accepted as epoch seconds is scaled to milliseconds; for example,
                // 1,700,000,000 s becomes 1,700,000,000,000 ms.
                if (TimestampAdjuster.isEpochTimestamp(playbackPositionSeconds)) {
                    playbackPositionSeconds * 1000L
                } else {
                    null
                }
            }
        }

    fun beginLocalPolling() {
        // The previous task is cancelled first, so that repeated begin calls do not leave two
        // timers running.
        localPollTimer?.cancel()
        val task = schedulerFactory.create()
        task.schedule(Duration.ofMillis(1000), ::onClockBasedLocalPoll)
        localPollTimer = task
    }

    fun beginNetworkPolling() {
        val rmsConfig = remoteConfigService.currentConfig.rmsConfig
        val secondsPollInterval = rmsConfig.broadcastsPollIntervalSeconds
        networkPollTimer?.cancel()
        // An interval of zero or less disables network polling; for example, 30 seconds is
        // scheduled as 30,000 ms.
        if (secondsPollInterval > 0) {
            val task = schedulerFactory.create()
            task.schedule(Duration.ofMillis(secondsPollInterval * 1000L), ::onNetworkPoll)
            networkPollTimer = task
        } else {
            networkPollTimer = null
        }
    }

    fun stopLocalPolling() {
        localPollTimer?.cancel()
    }

    fun stopNetworkPolling() {
        networkPollTimer?.cancel()
    }

    fun startListening() {
        mediaPlayer.progressChangeListeners.subscribe(mediaPlayerProgressListener)
    }

    fun stopListening() {
        mediaPlayer.progressChangeListeners.unsubscribe(mediaPlayerProgressListener)
    }

    // This is held as a single lambda instance, so unsubscribe receives the same object that
    // subscribe added.
    private val mediaPlayerProgressListener: (Unit) -> Unit = {
        val enabled = when (mediaPlayer.playbackState) {
            PLAYING, PAUSED, ERROR, BUFFERING -> true
            else -> false
        }

        if (mediaPlayer.currentPosition != 0 && enabled) {
            emitBoundaryEvent()
        }
    }

    private fun onNetworkPoll() {
        return refetchBroadcastsFromNetworkFn()
    }

    private fun onClockBasedLocalPoll() {
        val paused = when (mediaPlayer.playbackState) {
            // Progress callbacks cover the advancing states, so clock ticks only emit while the
            // player is stopped, idle or paused.
            STOPPED, IDLE, PAUSED -> true
            else -> false
        }

        if (paused) {
            emitBoundaryEvent()
        }
    }

    private fun emitBoundaryEvent() {
        val playbackTimeMillis = playbackTimeMillis ?: return
        getBroadcastFn()?.let { current ->
            val currentSeconds = (current.start.time / 1000).toInt()
            val relevantSeconds = (playbackTimeMillis / 1000).toInt()
            val event = BroadcastBoundaryEvent(currentSeconds, current.duration, relevantSeconds)
            events.emit(event)
        }
        // recheckBoundary runs even when no broadcast is found, but it is skipped when there is no
        // playback time.
        recheckBoundary()
    }
}

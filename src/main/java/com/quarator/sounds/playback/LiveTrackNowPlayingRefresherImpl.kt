/*
 * Polls a now-playing service for the current live media while live playback runs with the feature
 * on, keeping currentTrack and firing trackUpdates when it changes. onPlaybackStateChanged starts
 * or stops polling. The runnable then reposts itself on the handler at an interval taken from
 * remote config.
 */
package com.quarator.sounds.playback

import android.os.Handler
import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.playback.metadata.MetadataService
import com.quarator.sounds.rms.tracks.Track
import com.quarator.sounds.rms.tracks.TrackNowPlayingService
import com.quarator.sounds.util.Signal
import com.quarator.sounds.util.Success

class LiveTrackNowPlayingRefresherImpl(
    val trackNowPlayingService: TrackNowPlayingService,
    val remoteConfigService: RemoteConfigService,
    val metadataService: MetadataService,
    val handler: Handler
) : LiveTrackNowPlayingRefresher {

    override val trackUpdates = Signal<Unit>()

    override var currentTrack: Track? = null

    private val trackNowPlayingPeriodicUpdater = object : Runnable {
        override fun run() {
            // Read on every run, so a changed interval applies from the next tick; zero or less
            // ends the loop without rescheduling.
            val pollIntervalSecs = remoteConfigService.getCurrentConfig().liveTrackNowPlaying.pollIntervalSeconds
            if (pollIntervalSecs <= 0) {
                return
            }
            // Without metadata or an id nothing is fetched and nothing is reposted, so polling
            // stops until startPolling runs again.
            metadataService.currentMetadata()?.id?.let { mediaId ->
                trackNowPlayingService.getTrackNowPlaying(mediaId.vpid) { result ->
                    if (result is Success) {
                        val tracks = result.value
                        if (tracks.isNotEmpty()) {
                            // Only the first track counts, and listeners hear only when it differs
                            // from the stored one.
                            if (currentTrack != tracks[0]) {
                                currentTrack = tracks[0]
                                notifyTrackUpdated()
                            }
                        } else {
                            // An empty list clears the track and fires every time, even when it
                            // was already null.
                            currentTrack = null
                            notifyTrackUpdated()
                        }
                    }
                }
                // Dropping any pending post first keeps repeated startPolling calls to a single
                // chain; for example 15 seconds posts after 15000 ms.
                handler.removeCallbacks(this)
                handler.postDelayed(this, pollIntervalSecs * 1000L)
            }
        }
    }

    private fun notifyTrackUpdated() {
        trackUpdates.fire(Unit)
    }


    /**
     * BUFFERING and IDLE leave polling as it is.
     */
    override fun onPlaybackStateChanged(newState: PlaybackState, isPlayingLiveContent: Boolean, featureEnabled: Boolean) {
        if (isPlayingLiveContent && featureEnabled) {
            when (newState) {
                PlaybackState.PLAYING -> startPolling()
                PlaybackState.STOPPED,
                PlaybackState.PAUSED,
                PlaybackState.ERROR -> stopPolling()
                else -> Unit
            }
        } else {
            stopPolling()
        }
    }

    fun startPolling() {
        // Runs on the caller's thread, so the first fetch happens at once.
        trackNowPlayingPeriodicUpdater.run()
    }

    fun stopPolling() {
        handler.removeCallbacks(trackNowPlayingPeriodicUpdater)
        // Clears the track and fires even when no polling was active.
        currentTrack = null
        notifyTrackUpdated()
    }

}

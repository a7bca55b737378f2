/*
 * Tracks whether live playback sits at the live edge, is rewound, is stopped or is not live, and
 * decides from that whether the live control is enabled. Calls to refreshState and onPause
 * recompute a cached state from the current metadata and player state. onPause also stamps the
 * pause time that limits the thirty-minute rewind window. isAtLiveEdge remembers its last answer,
 * which widens the margin for its next check.
 */
package com.quarator.sounds.playback

import com.quarator.sounds.playback.metadata.MetadataService

class LiveEdgeHandler(
    private val metadataService: MetadataService,
    private val mediaPlayer: MediaPlayer,
    private val currentTimeProvider: () -> Long = { System.currentTimeMillis() }
) {
    // Set by onPause while the player is paused and cleared by onPause in any other state; null
    // leaves the rewind window open for live content.
    private var pausedAtMillis: Long? = null
    private var lastAtEdge = false

    // True for live content that is not paused, or was paused less than thirty minutes ago
    private fun isWithinRewindWindow(): Boolean {
        with(metadataService.currentMetadata()) {
            return when (this?.isLive) {
                false -> false
                // Example: paused at 1,000,000 ms and now 2,700,000 gives 1,700,000 < 1,800,000,
                // so true; at 2,900,000 it is false.
                true -> pausedAtMillis
                    ?.let { timeAtPause -> currentTimeProvider() - timeAtPause < THIRTY_MINUTES } ?: true
                null -> false
            }
        }
    }

    // Cached result of updateLiveState, so isLiveControlEnabled and isAtLiveEdge see it only as
    // fresh as the last refreshState or onPause call.
    private var liveState = LiveEdgeState.NOT_LIVE


    private fun updateLiveState() {
        val isLive = metadataService.currentMetadata()?.isLive ?: false
        val isStopped = mediaPlayer.playbackState == PlaybackState.STOPPED
        val isError = mediaPlayer.playbackState == PlaybackState.ERROR
        val isBuffering = mediaPlayer.playbackState == PlaybackState.BUFFERING
        liveState = when {
            // The checks run in order, so error and buffering keep the previous state even for
            // content that is no longer live.
            isError || isBuffering -> liveState
            isLive.not() -> LiveEdgeState.NOT_LIVE
            isStopped -> LiveEdgeState.LIVE_STOPPED_STATE
            // isAtLiveEdge still sees the previous liveState here, and it updates lastAtEdge as a
            // side effect.
            isAtLiveEdge() -> LiveEdgeState.LIVE_AT_EDGE
            else -> LiveEdgeState.LIVE_REWIND
        }
    }

    fun isLiveControlEnabled(): Boolean {
        return when (liveState) {
            LiveEdgeState.LIVE_STOPPED_STATE -> true
            // A rewound stream enables the control only once the window has closed, for example
            // after a pause longer than thirty minutes.
            LiveEdgeState.LIVE_REWIND -> !isWithinRewindWindow()
            else -> false
        }
    }

    fun isPausedLive(): Boolean {
        return (metadataService.currentMetadata()?.isLive ?: false) &&
                mediaPlayer.playbackState == PlaybackState.PAUSED &&
                !isWithinRewindWindow()
    }

    fun isAtLiveEdge(): Boolean {
        if (liveState == LiveEdgeState.LIVE_STOPPED_STATE) {
            return true
        }
        // A wider margin applies once the player was last found at the edge
        val edgeMarginInSeconds = if (lastAtEdge) 10 else 5
        return when (metadataService.currentMetadata()?.isLive) {
            false, null -> false
            true -> mediaPlayer.isPositionValid(edgeMarginInSeconds)
        }.also { lastAtEdge = it }
    }

    fun onPause() {
        updateLiveState()
        // Only a paused player is stamped, so calling this after resuming clears the stamp.
        pausedAtMillis = if (mediaPlayer.playbackState == PlaybackState.PAUSED) {
            currentTimeProvider()
        } else null
    }

    fun refreshState() {
        updateLiveState()
    }

    fun stopPlayer() {
        mediaPlayer.stop()
    }

    private enum class LiveEdgeState {
        NOT_LIVE, LIVE_AT_EDGE, LIVE_STOPPED_STATE, LIVE_REWIND
    }

    companion object {
        private const val THIRTY_MINUTES = 1000L * 60 * 30
    }
}

package playback.control

import app.availability.MetadataHolder
import app.broadcast.ProgrammeId
import app.playback.model.PlayerState

/**
 * Tracks live playback state:
 * - When playback of a live stream was paused
 * - Live classification (at-edge, rewind, stopped, not-live)
 * - Whether the pause lies within the 15-minute window
 *
 * @param metadataService Provides access to the currently loaded media metadata.
 * @param mediaPlayer    The underlying media player.
 * @param currentTimeProvider Function that returns current time in milliseconds.
 */
class LivePositionController(
    private val metadataService: MetadataHolder,
    private val mediaPlayer: SoundsMediaPlayer,
    private val currentTimeProvider: () -> Long = { System.currentTimeMillis() },
) {
    /**
     * Classification of the current live state.
     */
    private enum class LiveState {
        /** Not a live stream (on-demand content). */
        NOT_LIVE,

        /** Live stream at the live edge. */
        LIVE_AT_EDGE,

        /** Live stream while the player is stopped or idle. */
        LIVE_STOPPED_STATE,

        /** Live stream away from the live edge. */
        LIVE_REWIND,
    }

    /**
     * Time at which live playback was paused, or null when the player was not paused.
     * Used to determine if pause duration is within the 15-minute window.
     */
    private var pausedAtMillis: Long? = null

    /**
     * Hysteresis flag: once near the live edge, a larger threshold is used
     * to remain "at edge".
     */
    private var largeThresholdActive = false

    /**
     * Cached live state, recomputed by [updateLiveState].
     */
    private var liveState: LiveState = LiveState.NOT_LIVE

    /**
     * Checks whether live content is loaded and, if paused, less than 15 minutes have passed
     * since the pause.
     */
    private fun isWithinRewindWindow(): Boolean {
        // Non-live content is never within the window. Live content counts as within it when no
        // pause is recorded, or while less than 900,000 ms have passed since the recorded pause.
        // For example, paused at 1,000,000 and now 1,899,999 gives true, and now 1,900,000 gives
        // false. A clock that moves backwards gives a negative difference, which also counts as
        // within.
        val isLive = metadataService.metadata?.id is ProgrammeId.Live
        val pausedAt = pausedAtMillis
        val isWithinWindow =
            when {
                !isLive -> false
                // A null pausedAtMillis means recordPausePosition last saw a non-paused player or
                // has not run yet.
                pausedAt == null -> true
                currentTimeProvider() - pausedAt < FIFTEEN_MINUTES_IN_MILLIS -> true
                else -> false
            }
        return isWithinWindow
    }

    /**
     * Determines whether the current live state can be rewound, based on the cached live state.
     *
     * @return `true` in the stopped state, or away from the live edge when outside the
     *   15-minute window, `false` otherwise.
     */
    fun isRewindable(): Boolean =
        when (liveState) {
            // This reads only the cached state, which stays stale until refreshLiveState or
            // recordPausePosition runs.
            LiveState.LIVE_STOPPED_STATE -> true
            // Inside the 15-minute window a rewound live stream is not rewindable; it becomes
            // rewindable once the window has passed.
            LiveState.LIVE_REWIND -> !isWithinRewindWindow()
            LiveState.NOT_LIVE, LiveState.LIVE_AT_EDGE -> false
        }

    /**
     * Determines whether live content is paused outside the 15-minute window.
     *
     * @return `true` if live content is paused and the 15-minute window has passed, `false`
     *   otherwise.
     */
    fun isPausedInLive(): Boolean {
        val isLive = metadataService.metadata?.id is ProgrammeId.Live
        val isPaused = mediaPlayer.state == PlayerState.PAUSED
        // The isLive check is required because isWithinRewindWindow returns false for non-live
        // content, which would otherwise make any paused on-demand item count. If no pause was
        // recorded, the window counts as open and this returns false.
        return isLive && isPaused && !isWithinRewindWindow()
    }

    /**
     * Checks if close to the live edge and updates the hysteresis flag.
     *
     * @return True if at live edge (stopped state or within the threshold of live time), false otherwise.
     */
    fun isNearLiveEdge(): Boolean {
        // The stopped state returns early without touching largeThresholdActive.
        if (liveState == LiveState.LIVE_STOPPED_STATE) return true
        // Hysteresis: the edge is entered within 5 s and kept until the position is beyond 10 s.
        // At 7 s behind, this returns true only if the previous call was already at the edge.
        val threshold =
            if (largeThresholdActive) {
                HYSTERESIS_THRESHOLD_IN_SECONDS
            } else {
                SMALL_THRESHOLD_IN_SECONDS
            }
        val withinThreshold = metadataService.metadata?.id is ProgrammeId.Live &&
            mediaPlayer.isWithinLiveThreshold(threshold)
        // The flag mirrors the last result, so leaving the edge, or non-live content, drops back
        // to the 5 s threshold. Calling this public method also changes the flag.
        largeThresholdActive = withinThreshold
        return largeThresholdActive
    }

    /**
     * Refreshes the live state and records the pause time.
     * If the player is paused, stores the current time; otherwise
     * clears the paused timestamp.
     */
    fun recordPausePosition() {
        updateLiveState()
        // The live state is refreshed first. Each call while paused overwrites the timestamp with
        // now, so the 15-minute window restarts from the latest call.
        pausedAtMillis = if (mediaPlayer.state == PlayerState.PAUSED) currentTimeProvider() else null
    }

    /**
     * Recomputes the cached live state from the current metadata and player state.
     */
    fun refreshLiveState() {
        updateLiveState()
    }

    /**
     * Seeks the player to the live edge.
     */
    fun pausePlayback() {
        mediaPlayer.seekToLive()
    }

    /**
     * Updates the cached live state by consulting current metadata and player state.
     */
    private fun updateLiveState() {
        val isLive = metadataService.metadata?.id is ProgrammeId.Live
        val isStoppedOrIdle =
            mediaPlayer.state == PlayerState.STOPPED ||
                mediaPlayer.state == PlayerState.IDLE
        val isError = mediaPlayer.state == PlayerState.ERROR
        val isBuffering = mediaPlayer.state == PlayerState.BUFFERING

        // Only update the state if we have a stable state to work with.
        val isStableState = !isError && !isBuffering

        // In ERROR or BUFFERING the cached state and the hysteresis flag are both left unchanged,
        // because isNearLiveEdge is not called.
        liveState =
            if (isStableState) {
                when {
                    // The order matters: non-live wins, and stopped or idle live streams never
                    // consult the player position.
                    !isLive -> LiveState.NOT_LIVE
                    isStoppedOrIdle -> LiveState.LIVE_STOPPED_STATE
                    // This updates largeThresholdActive as a side effect.
                    isNearLiveEdge() -> LiveState.LIVE_AT_EDGE
                    else -> LiveState.LIVE_REWIND
                }
            } else {
                // Keep the existing state when in error or buffering
                liveState
            }
    }

    companion object {
        /**
         * 15 × 60 × 1000 ms. The thresholds below are in seconds, as isWithinLiveThreshold
         * expects.
         */
        private const val FIFTEEN_MINUTES_IN_MILLIS = 900_000L
        private const val HYSTERESIS_THRESHOLD_IN_SECONDS = 10
        private const val SMALL_THRESHOLD_IN_SECONDS = 5
    }
}

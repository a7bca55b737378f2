package app.tallara

/**
 * Denotes a heartbeat threshold.
 *
 * @param threshold The threshold is either a number of seconds for [SecondsThreshold] types
 *     or a percentage out of 100 for [PercentageThreshold] types.
 */
sealed class PlaybackThreshold(protected val threshold: Int, val action: () -> Unit) {
    /**
     * Checks if the heartbeat threshold has been reached.
     *
     * @param positionInSeconds The position in seconds of the current playback.
     * @param durationInSeconds The duration in seconds of the playable.
     */
    abstract fun isReached(positionInSeconds: Int, durationInSeconds: Int): Boolean

    /**
     * A threshold presented as a percentage out of 100.
     *
     * @param thresholdPercentage The percentage threshold that needs reaching before action is taken.
     * @param action The block that will occur once the playback position passes the threshold.
     */
    class PercentageThreshold(thresholdPercentage: Int, action: () -> Unit) : PlaybackThreshold(
        threshold = thresholdPercentage,
        action = action
    ) {
        /**
         * A zero duration never counts as reached. Without this check, a positive position over
         * zero would give Infinity and count as reached.
         */
        override fun isReached(positionInSeconds: Int, durationInSeconds: Int): Boolean {
            if (durationInSeconds == 0) return false
            // Float division keeps the fraction that integer division would drop. For example, 45
            // of 60 seconds gives 75.0, which reaches a threshold of 75.
            return positionInSeconds.toFloat() / durationInSeconds.toFloat() * 100 >= threshold
        }
    }

    /**
     * A threshold presented as a number of seconds.
     *
     * @param thresholdInSeconds The second threshold that needs reaching before action is taken.
     * @param action The block that will occur once the playback position passes the threshold.
     */
    class SecondsThreshold(thresholdInSeconds: Int, action: () -> Unit) : PlaybackThreshold(
        threshold = thresholdInSeconds,
        action = action
    ) {
        /**
         * Duration is ignored here, so a 30 second threshold is reached at 30 seconds whatever the
         * length.
         */
        override fun isReached(positionInSeconds: Int, durationInSeconds: Int): Boolean {
            return positionInSeconds >= threshold
        }
    }
}

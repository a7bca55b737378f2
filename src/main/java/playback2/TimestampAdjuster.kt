/*
 * Converts second timestamps between Sounds and SMP. Only values treated as epoch-based are
 * shifted by SMP_SOUNDS_OFFSET, and smaller values pass through unchanged.
 */
package playback2

object TimestampAdjuster {
    fun toSmpTimestamp(soundsTimestampInSeconds: Int): Int {
        return when (isEpochTimestamp(soundsTimestampInSeconds)) {
            true -> soundsTimestampInSeconds + SMP_SOUNDS_OFFSET
            else -> soundsTimestampInSeconds
        }
    }

    fun toSoundsTimestamp(smpTimestampInSeconds: Int) =
            when (isEpochTimestamp(smpTimestampInSeconds)) {
                true -> smpTimestampInSeconds - SMP_SOUNDS_OFFSET
                else -> smpTimestampInSeconds
            }

    /**
     * Values from 1_000_000_000 upward count as epoch-based, so 3600 is never shifted.
     */
    internal fun isEpochTimestamp(timestampInSeconds: Int) = timestampInSeconds >= 1_000_000_000

    // Seconds between epoch-based Sounds timestamps and SMP timestamps
    private const val SMP_SOUNDS_OFFSET = 37
}

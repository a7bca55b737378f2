/*
 * Supplies a current time and the play-head timestamp for a playback state, or null.
 */
package playback3

import java.time.Instant
import playback.core.PlaybackState

interface PlayHeadCalculator {
    fun getCurrentTime() : Instant;
    fun getPlayHeadTimestamp(state: PlaybackState): Instant?
}

/*
 * A playback position: either a known duration offset or indeterminate.
 */
package app.playback10

import java.time.Duration

sealed class PlaybackPosition {
    data class Determinate(val value: Duration) : PlaybackPosition()
    object Indeterminate : PlaybackPosition()
}

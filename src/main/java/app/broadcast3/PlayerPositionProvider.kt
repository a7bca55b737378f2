/*
 * Supplies the player's current position as a Duration for PlaybackPositionTracker.
 */
package app.broadcast3

import java.time.Duration

interface PlayerPositionProvider {
    val position: Duration
}

/*
 * Carries one playback position update: the current broadcast, its programme start and duration,
 * and the play head instant.
 */
package app.broadcast2

import app.broadcast.ContentItem
import java.time.Duration
import java.time.Instant

data class BroadcastPositionChangeEvent(
    val currentBroadcastMetadata: ContentItem.Broadcast,
    val programmeStart: Instant,
    val programmeDuration: Duration,
    val playHeadPosition: Instant,
)

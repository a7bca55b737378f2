/*
 * Holds an optional availability window as two instants, plus an optional display label.
 */
package app.broadcast

import java.time.Instant

data class PlayableMetadataAvailability(
    val from: Instant?,
    val to: Instant?,
    val label: String?,
)

/*
 * Holds an optional availability window with optional start, end and display label.
 */
package app.playable

import java.time.Instant

data class PlayableAvailability(val from: Instant?, val to: Instant?, val label: String?)

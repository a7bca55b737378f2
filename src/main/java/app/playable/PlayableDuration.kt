/*
 * Pairs a playable's length as a Duration with an optional display label.
 */
package app.playable

import java.time.Duration

data class PlayableDuration(val value: Duration, val label: String?)

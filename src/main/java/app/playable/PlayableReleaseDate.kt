/*
 * Pairs a release instant with an optional display label.
 */
package app.playable

import java.time.Instant

data class PlayableReleaseDate(val instant: Instant, val label: String?)

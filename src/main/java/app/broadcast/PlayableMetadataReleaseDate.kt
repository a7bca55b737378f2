/*
 * Pairs a required release instant with an optional text label for it.
 */
package app.broadcast

import java.time.Instant

data class PlayableMetadataReleaseDate(
    val instant: Instant,
    val label: String?,
)

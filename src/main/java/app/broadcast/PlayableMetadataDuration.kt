/*
 * Pairs a java.time Duration with an optional text label for it.
 */
package app.broadcast

import java.time.Duration

data class PlayableMetadataDuration(
    val value: Duration,
    val label: String?,
)

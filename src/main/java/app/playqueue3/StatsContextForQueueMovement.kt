/*
 * Pairs an item's stats context from when a queue move started with the item's final position.
 */
package app.playqueue3

import com.quarator.sounds.statscore.model.StatsContext

data class StatsContextForQueueMovement(
    val itemStatsContextAtStart: StatsContext,
    val itemFinalPosition: Int
)

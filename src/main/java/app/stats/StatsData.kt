/*
 * Holds a content item's section id, content id, and row and column position.
 */
package app.stats

data class StatsData(
    val sectionId: String,
    val contentId: String,
    val row: Int,
    val column: Int,
)

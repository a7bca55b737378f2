/*
 * Groups a list of episodes with pagination details that may be null.
 */
package app.container2

data class More(
    val episodes: List<Episode>,
    val pagination: Pagination?,
)

/*
 * Names a playable container by its kind and pid; being sealed, a when over it covers all seven
 * kinds without an else.
 */
package app.playable

sealed class PlayableContainerId {
    abstract val pid: String

    /**
     * Equality counts the kind too, so Collection("x") and Series("x") differ though their pids
     * match.
     */
    data class Collection(override val pid: String) : PlayableContainerId()
    data class Series(override val pid: String) : PlayableContainerId()
    data class Brand(override val pid: String) : PlayableContainerId()
    data class Tag(override val pid: String) : PlayableContainerId()
    data class Curation(override val pid: String) : PlayableContainerId()
    data class Category(override val pid: String) : PlayableContainerId()
    data class Podcasts(override val pid: String) : PlayableContainerId()
}

package app.broadcast

/**
 * Sealed, so a when over the container kinds is exhaustive; each kind carries the container's pid.
 */
sealed class ContainerId2 {
    abstract val mediaIdentifier: MediaIdentifier

    data class SeriesContainerId(override val mediaIdentifier: MediaIdentifier) : ContainerId2()
    data class BrandContainerId(override val mediaIdentifier: MediaIdentifier) : ContainerId2()
    data class CollectionContainerId(override val mediaIdentifier: MediaIdentifier) : ContainerId2()
    data class CategoryContainerId(override val mediaIdentifier: MediaIdentifier) : ContainerId2()
    data class TagContainerId(override val mediaIdentifier: MediaIdentifier) : ContainerId2()
    data class PodcastsContainerId(override val mediaIdentifier: MediaIdentifier) : ContainerId2()
    data class CurationContainerId(override val mediaIdentifier: MediaIdentifier) : ContainerId2()
}

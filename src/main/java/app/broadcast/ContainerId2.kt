package app.broadcast

/**
 * A container's id as the content API names it: its kind, and the identifier within that kind.
 */
sealed class ContainerId2 {
    abstract val mediaIdentifier: MediaIdentifier

    val identifier: MediaIdentifier
        get() = mediaIdentifier

    data class SeriesContainerId(override val mediaIdentifier: MediaIdentifier) : ContainerId2()
    data class BrandContainerId(override val mediaIdentifier: MediaIdentifier) : ContainerId2()
    data class CollectionContainerId(override val mediaIdentifier: MediaIdentifier) : ContainerId2()
    data class CategoryContainerId(override val mediaIdentifier: MediaIdentifier) : ContainerId2()
    data class TagContainerId(override val mediaIdentifier: MediaIdentifier) : ContainerId2()
    data class PodcastsContainerId(override val mediaIdentifier: MediaIdentifier) : ContainerId2()
    data class CurationContainerId(override val mediaIdentifier: MediaIdentifier) : ContainerId2()
}

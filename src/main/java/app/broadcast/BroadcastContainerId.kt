/*
 * Seven data subclasses share one shape. Equality checks the subclass as well as the
 * MediaIdentifier, so a SeriesContainerId and a BrandContainerId with the same pid are not equal.
 */
package app.broadcast

/**
 * A container's id as the content API names it: its kind, and the identifier within that kind.
 */
sealed class BroadcastContainerId {
    abstract val mediaIdentifier: MediaIdentifier

    /**
     * An alias that returns the same object as mediaIdentifier, for callers that use this name.
     */
    val identifier: MediaIdentifier
        get() = mediaIdentifier

    data class SeriesContainerId(override val mediaIdentifier: MediaIdentifier) : BroadcastContainerId()
    data class BrandContainerId(override val mediaIdentifier: MediaIdentifier) : BroadcastContainerId()
    data class CollectionContainerId(override val mediaIdentifier: MediaIdentifier) : BroadcastContainerId()
    data class CategoryContainerId(override val mediaIdentifier: MediaIdentifier) : BroadcastContainerId()
    data class TagContainerId(override val mediaIdentifier: MediaIdentifier) : BroadcastContainerId()
    data class PodcastsContainerId(override val mediaIdentifier: MediaIdentifier) : BroadcastContainerId()
    data class CurationContainerId(override val mediaIdentifier: MediaIdentifier) : BroadcastContainerId()
}

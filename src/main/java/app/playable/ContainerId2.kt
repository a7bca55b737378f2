package app.playable

/**
 * Sealed, so a when over subtypes is exhaustive; every subtype exposes its pid through this shared
 * property.
 */
sealed class ContainerId2 {
    abstract val pid: String

    data class Collection(override val pid: String) : ContainerId2()
    data class Series(override val pid: String) : ContainerId2()
    data class Brand(override val pid: String) : ContainerId2()
    data class Tag(override val pid: String) : ContainerId2()
    data class Curation(override val pid: String) : ContainerId2()
    data class Category(override val pid: String) : ContainerId2()
    data class Podcasts(override val pid: String) : ContainerId2()
}

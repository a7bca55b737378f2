package app.container2

import app.share.ShareContentMessageItem

/**
 * A loaded container page: either only its summary, or a brand with its list of episodes.
 */
sealed class BrandState {
    abstract val details: ContainerInfo
    abstract val isSubscribed: Boolean
    abstract val shareContent: ShareContentMessageItem?

    data class ContainerSummary(
        override val details: ContainerInfo,
        override val isSubscribed: Boolean,
        override val shareContent: ShareContentMessageItem?,
    ) : BrandState()

    data class BrandWithEpisodes(
        override val details: ContainerInfo,
        val episodes: List<Episode>,
        override val isSubscribed: Boolean,
        val pagination: Pagination?,
        override val shareContent: ShareContentMessageItem?,
        val isBrand: Boolean,
        val action: EpisodeAction,
        val featuredEpisode: Episode,
        val isPlayingBrand: Boolean,
        val isLoadedBrand: Boolean,
    ) : BrandState()
}

package app.container2

import app.share.ShareContentMessageItem
import result.Result2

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

/**
 * The loaded state, or null for a failed load.
 */
fun Result2<BrandState, ContainerEmpty>.brandStateOf(): BrandState? = (this as? Result2.Success)?.payload

/**
 * The state with episodes, or null for a summary without them.
 */
fun BrandState.brandWithEpisodesOf(): BrandState.BrandWithEpisodes? = this as? BrandState.BrandWithEpisodes

/**
 * Points the play button at the brand's episode in the player: PAUSE while it plays, CONTINUE
 * while it is paused. With none of its episodes loaded the brand is returned unchanged.
 */
fun buildBrand(brand: BrandState.BrandWithEpisodes): BrandState {
    val current = brand.episodes.firstOrNull { it.loaded } ?: return brand
    return brand.copy(
        featuredEpisode = current,
        action = if (current.playing) EpisodeAction.PAUSE else EpisodeAction.CONTINUE,
    )
}

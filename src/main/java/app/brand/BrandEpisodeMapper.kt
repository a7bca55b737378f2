/*
 * Maps a BrandState into the brand page's Content UI state. toUiState copies the brand details and
 * subscription flag, then uses private helpers for the episode rows and header play button, and
 * adds sort labels only for sortable brands. A ContainerSummary yields no episode rows and no
 * header button. Episode progress becomes a progress bar state with its fraction rounded to two
 * decimals.
 */
package app.brand

import app.container2.BrandState
import app.container2.Episode
import app.container2.EpisodeAction
import app.container2.EpisodeIdentifier
import app.container2.ProgressInfo
import app.container2.brandWithEpisodesOf
import app.ui.molecules.ImageUrlTemplate
import com.quarator.sounds.R
import kotlin.math.roundToInt
import playback.PlaybackProgressBarUIState

/**
 * Returns -1 when no episode has the given identifier, as indexOfFirst does.
 */
fun BrandState.BrandWithEpisodes.indexOfEpisode(id: EpisodeIdentifier): Int =
    episodes.indexOfFirst { it.identifier == id }

/**
 * Always returns Content, whichever BrandState subtype it is called on; isVariantC is passed
 * through unchanged.
 */
fun BrandState.toUiState(isVariantC: Boolean): BrandPageUiState {
    return BrandPageUiState.Content(
        title = details.title,
        synopsis = details.shortSynopsis,
        longestSynopsis = details.longSynopsis,
        metadataInfo = UIMetadataInfo(
            brand = details.stationTitle,
            episodeCount = details.episodeCount,
            minsAverage = details.totalDuration,
        ),
        imageUrlTemplate = ImageUrlTemplate(details.imageUrl),
        isSubscribed = isSubscribed,
        episodes = uiEpisodes(),
        brandPlayButtonUIState = headerInfo(),
        isVariantC = isVariantC,
        sortMenuOptions = if (brandWithEpisodesOf()?.isBrand == true) {
            // One label per sort order, in enum declaration order. A null result from
            // brandWithEpisodesOf() counts as not sortable, so no menu is offered.
            BrandFilterViewModel.SortOption.values().map { it.toLabelRes() }
        } else {
            null
        },
    )
}

fun BrandFilterViewModel.SortOption.toLabelRes(): Int {
    // No else branch, so a new SortOption constant will not compile until it gets a label here.
    return when (this) {
        BrandFilterViewModel.SortOption.latestToOldest -> R.string.sort_latest_to_oldest
        BrandFilterViewModel.SortOption.oldestToLatest -> R.string.sort_oldest_to_latest
        BrandFilterViewModel.SortOption.popular -> R.string.sort_popular
    }
}


/**
 * A ContainerSummary carries no episode list, so it maps to an empty list rather than null.
 */
private fun BrandState.uiEpisodes(): List<UIEpisode> {
    return when (this) {
        is BrandState.ContainerSummary -> listOf()
        is BrandState.BrandWithEpisodes -> episodes.map { it.toUiState() }
    }
}

private fun Episode.toUiState(): UIEpisode {
    return UIEpisode(
        id = identifier,
        title = title,
        subtitle = subtitle,
        description = description,
        isLoaded = loaded,
        isPlaying = playing,
        duration = duration,
        progressInfo = progress.toUiState(),
        releaseDate = releaseDate,
        imageUrl = image,
    )
}

/**
 * Null and NoProgress both give null, so only Progress gets a bar. secondsLeft subtracts position
 * from duration: duration 600 and position 150 give 450.
 */
private fun ProgressInfo?.toUiState(): PlaybackProgressBarUIState? =
    when (this) {
        ProgressInfo.NoProgress -> null
        is ProgressInfo.Progress -> PlaybackProgressBarUIState(
            progress = progress.roundToTwoDecimals(),
            isComplete = isComplete,
            secondsLeft = duration - position,
        )
        null -> null
    }

private fun Float.roundToTwoDecimals(): Float {
    // Scales by a Double, rounds to an Int, then divides by a Float: 0.4567 becomes 45.67, then
    // 46, then 0.46. A NaN input makes roundToInt throw.
    return (this * 100.0).roundToInt() / 100.0f
}

/**
 * Only a state with episodes yields a header button. The play icon shows unless the brand is
 * playing.
 */
private fun BrandState.headerInfo(): BrandPlayButtonUIState? {
    // isEpisodeLoading is true only for EpisodeAction.LOADING, and the full action is still passed
    // as state.
    return when (this) {
        is BrandState.ContainerSummary -> null
        is BrandState.BrandWithEpisodes -> BrandPlayButtonUIState(
            id = featuredEpisode.identifier,
            episodeToBePlayedName = featuredEpisode.title,
            showPlayIcon = !isPlayingBrand,
            isEpisodeLoading = action == EpisodeAction.LOADING,
            state = action
        )
    }
}

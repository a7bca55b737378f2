package app.brand

import app.container2.BrandState
import app.container2.Episode
import app.container2.EpisodeIdentifier
import app.container2.ProgressInfo
import app.container2.brandWithEpisodes
import app.ui.molecules.ImageUrlTemplate
import kotlin.math.roundToInt
import playback.PlaybackProgressBarUIState

/**
 * Returns -1 when no episode has this identifier.
 */
private fun indexOfEpisode(brandWithEpisode: BrandState.BrandWithEpisodes, id: EpisodeIdentifier): Int =
    brandWithEpisode.episodes().indexOfFirst { it.identifier == id }

private fun BrandState.toUiState(isVariantC: Boolean): BrandPageUiState {
    return BrandPageUiState.Content(
        metadataSectionName = summary.title,
        synopsis = summary.synopsis,
        longSynopsis = summary.longestSynopsis,
        metaData = UIMetadataInfo(
            brand = summary.brand,
            episodeCount = summary.episodeCount,
            episodeMinutes = summary.minsAverage,
        ),
        imageUrlTemplate = ImageUrlTemplate(summary.imageUrlTemplate),
        isSubscribed = isSubscribed,
        episodes = episodes(),
        headerPlayButton = headerInfo(),
        isVariantC = isVariantC,
        sortMenuOptions = if (brandWithEpisodes()?.isSortable == true) {
            // One label per sort order, in enum declaration order. A null result from
            // brandWithEpisodes() counts as not sortable, so no menu is offered.
            SearchHistoryFeatureService.SortOrder.values().map { it.toLabelRes() }
        } else {
            null
        },
    )
}

fun SearchHistoryFeatureService.SortOrder.toLabelRes(): Int {
    // No else branch, so a new SortOrder constant will not compile until it gets a label here.
    return when (this) {
        SearchHistoryFeatureService.SortOrder.latestToOldest -> R.string.sort_latest_to_oldest
        SearchHistoryFeatureService.SortOrder.oldestToLatest -> R.string.sort_oldest_to_latest
        SearchHistoryFeatureService.SortOrder.popular -> R.string.sort_popular
    }
}


/**
 * A summary carries no episodes, so it maps to an empty list.
 */
private fun BrandState.episodes(): List<UIEpisode> {
    return when (this) {
        is BrandState.ContainerSummary -> listOf()
        is BrandState.BrandWithEpisodes -> episodes().map { it.toUiState() }
    }
}

private fun Episode.toUiState(): UIEpisode {
    return UIEpisode(
        identifier = identifier,
        title = title,
        subtitle = subtitle,
        subText = description,
        loaded = loaded,
        playing = playing,
        duration = duration,
        progress = progress.toUiState(),
        publishedAt = releaseDate,
        imageTemplate = image,
    )
}

/**
 * A missing ProgressInfo and NoProgress both give no progress-bar state.
 */
private fun ProgressInfo?.toUiState(): PlaybackProgressBarUIState? =
    when (this) {
        ProgressInfo.NoProgress -> null
        is ProgressInfo.Progress -> PlaybackProgressBarUIState(
            progress = progress.roundToTwoDecimals(),
            isCompleted = isComplete,
            remainingCompletionTimeMs = duration - position,
        )
        null -> null
    }

private fun Float.roundToTwoDecimals(): Float {
    // Scales to hundredths, rounds to the nearest Int and scales back, e.g. 0.456 becomes 45.6,
    // then 46, then 0.46.
    return (this * 100.0).roundToInt() / 100.0f
}

/**
 * Only a state with episodes yields a header button. The icon shows unless isPlayIconHidden is
 * set.
 */
private fun BrandState.headerInfo(): BrandPlayButtonUIState? {
    return when (this) {
        is BrandState.ContainerSummary -> null
        is BrandState.BrandWithEpisodes -> BrandPlayButtonUIState(
            episodeId = episodeToPlay.identifier,
            episodeTitle = episodeToPlay.title,
            showPlayIcon = !isPlayIconHidden,
            isLoading = isEpisodeLoading,
            action = episodeAction
        )
    }
}

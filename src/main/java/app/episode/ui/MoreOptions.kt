/*
 * Groups the titles, image source and subscribe, bookmark, download and share states shown
 * together by one more-options view.
 */
package app.episode.ui

data class MoreOptions(
    val primaryTitle: String,
    val secondaryTitle: String?,
    val episodeImageUISource: EpisodeImageSource,
    val subscribedState: SubscribedUiState,
    val bookmarkedUiState: BookmarkUiState,
    val downloadsUiState: DownloadUiState,
    val shareUIState: ShareUiState,
)

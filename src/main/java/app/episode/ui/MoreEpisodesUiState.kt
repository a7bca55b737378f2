/*
 * Holds optional navigation data for more episodes and a callback that reports the navigation.
 */
package app.episode.ui

import app.download8.ShowMoreEpisodesNavigationData

data class MoreEpisodesUiState(
    val navigationData: ShowMoreEpisodesNavigationData?,
    val reportNavigationEvent: () -> Unit,
)

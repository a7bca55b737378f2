/*
 * Renders the loaded episode detail screen in one of two layouts, picked by ContentView from the
 * caller's isCompact flag. The compact layout stacks the header with its image, the metadata, the
 * synopsis, the track entries and a feedback link in one lazily scrolled column. The tablet layout
 * puts an imageless header in a left pane and passes the rest of the screen to TabletBodyView on
 * the right. Both layouts pass the same navigation and action callbacks to HeaderView unchanged,
 * so callers supply them only once, through ContentView.
 */
package app.episode.metadata

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import app.episode.ui.EpisodeUiState
import app.download8.ShowMoreEpisodesNavigationData
import app.share2.ShareContentItem
import app.ui.molecules.TrackNavigationData
import app.ui.colors.SoundsTheme
import episode.header.HeaderView

/**
 * UI tests use this tag to find the scrolling list; only the compact layout applies it, so tests
 * that look it up will not find it in the tablet layout.
 */
private val scrollableContentTitle: String = "Episode Detail Scrollable Content"

@Composable
private fun ContentCompactView(
  state: EpisodeUiState.Loaded,
  onMoreEpisodesClick: (ShowMoreEpisodesNavigationData) -> Unit,
  navigateToDownloadInterruptionModal: () -> Unit,
  navigateToDownloadSettings: () -> Unit,
  navigateToFullScreenPlayer: () -> Unit,
  onTrackMoreOptionsClick: (navigationData: TrackNavigationData) -> Unit,
  onShareButtonClick: (shareItem: ShareContentItem, callback: (String) -> Unit) -> Unit,
  onMoreOptionsClick: () -> Unit,
  showSubscribeFailureMessage: () -> Unit,
) {
  LazyColumn(
    modifier =
    Modifier
      .fillMaxSize()
      .testTag(scrollableContentTitle),
  ) {
    // The header is a lazy item like the rest, so it scrolls off the top with the content instead
    // of staying pinned.
    item {
      HeaderView(
        state = state,
        shouldShowImage = true,
        modifier = Modifier.fillMaxWidth(),
        onMoreEpisodesClick = onMoreEpisodesClick,
        navigateToDownloadInterruptionModal = navigateToDownloadInterruptionModal,
        navigateToDownloadSettings = navigateToDownloadSettings,
        navigateToFullScreenPlayer = navigateToFullScreenPlayer,
        onShareButtonClick = onShareButtonClick,
        onMoreOptionsClick = onMoreOptionsClick,
        showSubscribeFailureMessage = showSubscribeFailureMessage,
      )
    }
    item {
      Metadata(state = state)
    }
    item {
      Synopsis(synopsis = state.synopsis)
    }
    // Called inside the list's content block between the synopsis and the feedback link, so
    // whatever entries it adds appear between those two items in scroll order.
    addTrackItems(state, onTrackMoreOptionsClick)
    item {
      FeedbackLinkItem()
    }
  }
}

@Composable
private fun ContentTabletView(
  state: EpisodeUiState.Loaded,
  onMoreEpisodesClick: (ShowMoreEpisodesNavigationData) -> Unit,
  navigateToDownloadInterruptionModal: () -> Unit,
  navigateToDownloadSettings: () -> Unit,
  navigateToFullScreenPlayer: () -> Unit,
  onTrackMoreOptionsClick: (TrackNavigationData) -> Unit,
  onShareButtonClick: (shareItem: ShareContentItem, callback: (String) -> Unit) -> Unit,
  onMoreOptionsClick: () -> Unit,
  showSubscribeFailureMessage: () -> Unit,
) {
  Row(
    modifier = Modifier.fillMaxSize(),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.Top,
  ) {
    // Remembered here so the header pane keeps its own scroll position across recompositions,
    // separate from the body's scrolling.
    val scrollState = rememberScrollState()

    // The header takes 40% of the row's width. fillMaxHeight comes before verticalScroll, which
    // bounds the pane to the row's height so its content scrolls inside it. The background comes
    // before the scroll too, so the colour fills the whole pane rather than only the content.
    HeaderView(
      state = state,
      shouldShowImage = false,
      modifier = Modifier
        .fillMaxWidth(0.4f)
        .fillMaxHeight()
        .background(SoundsTheme.colors.secondary)
        .verticalScroll(scrollState),
      onMoreEpisodesClick = onMoreEpisodesClick,
      navigateToDownloadInterruptionModal = navigateToDownloadInterruptionModal,
      navigateToDownloadSettings = navigateToDownloadSettings,
      navigateToFullScreenPlayer = navigateToFullScreenPlayer,
      onShareButtonClick = onShareButtonClick,
      onMoreOptionsClick = onMoreOptionsClick,
      showSubscribeFailureMessage = showSubscribeFailureMessage,
    )

    // The header has already taken its share of the row, so fillMaxWidth here fills only the
    // remaining width, about 60%. Only the track callback is needed, passed in as onClick.
    TabletBodyView(
      state = state,
      modifier = Modifier.fillMaxWidth(),
      onClick = onTrackMoreOptionsClick,
    )
  }
}

@Composable
fun ContentView(
  state: EpisodeUiState.Loaded,
  isCompact: Boolean,
  onMoreEpisodesClick: (ShowMoreEpisodesNavigationData) -> Unit,
  navigateToDownloadInterruptionModal: () -> Unit,
  navigateToDownloadSettings: () -> Unit,
  navigateToFullScreenPlayer: () -> Unit,
  onTrackMoreOptionsClick: (TrackNavigationData) -> Unit,
  onShareButtonClick: (shareItem: ShareContentItem, callback: (String) -> Unit) -> Unit,
  onMoreOptionsClick: () -> Unit,
  showSubscribeFailureMessage: () -> Unit,
) {
  // Both branches get the same state and callbacks, so a new callback must be added to both
  // layouts and to HeaderView.
  if (isCompact) {
    ContentCompactView(
      state = state,
      onMoreEpisodesClick = onMoreEpisodesClick,
      navigateToDownloadInterruptionModal = navigateToDownloadInterruptionModal,
      navigateToDownloadSettings = navigateToDownloadSettings,
      navigateToFullScreenPlayer = navigateToFullScreenPlayer,
      onTrackMoreOptionsClick = onTrackMoreOptionsClick,
      onShareButtonClick = onShareButtonClick,
      onMoreOptionsClick = onMoreOptionsClick,
      showSubscribeFailureMessage = showSubscribeFailureMessage,
    )
  } else {
    ContentTabletView(
      state = state,
      onMoreEpisodesClick = onMoreEpisodesClick,
      navigateToDownloadInterruptionModal = navigateToDownloadInterruptionModal,
      navigateToDownloadSettings = navigateToDownloadSettings,
      navigateToFullScreenPlayer = navigateToFullScreenPlayer,
      onTrackMoreOptionsClick = onTrackMoreOptionsClick,
      onShareButtonClick = onShareButtonClick,
      onMoreOptionsClick = onMoreOptionsClick,
      showSubscribeFailureMessage = showSubscribeFailureMessage,
    )
  }
}

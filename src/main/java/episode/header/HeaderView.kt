/*
 * Lays out a loaded episode from one EpisodeUiState.Loaded value and holds no state of its own
 * besides a coroutine scope. Each user action either calls a callback from the state or is handed
 * to the caller's navigation lambdas. Children appear top to bottom in the order they are written
 * in the column.
 */
package episode.header

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.download8.ShowMoreEpisodesNavigationData
import app.episode.metadata.liveBroadcastTimeLabel
import app.episode.ui.EpisodeImageSource
import app.episode.ui.EpisodeUiState
import app.share2.ShareContentItem
import app.ui.impactrail.FutureEpisodeWarning
import app.ui.impactrail.GuidanceWarning
import app.ui.impactrail.OnwardJourneyButton
import app.ui.impactrail.PlaybackButton
import app.ui.impactrail.ProgrammeEndedWarning
import app.ui.molecules.ImageFileUri
import app.ui.molecules.ImageUrlTemplate
import app.ui.molecules.imageChefAsyncImage
import app.ui.molecules.uriAsyncImage
import com.quarator.sounds.R
import kotlinx.coroutines.launch

/**
 * The top of the episode page: image, titles, warnings, play button, the action buttons and the
 * link to more episodes. The tablet layout leaves the image out.
 */
@Composable
fun HeaderView(
    state: EpisodeUiState.Loaded,
    shouldShowImage: Boolean,
    modifier: Modifier = Modifier,
    onMoreEpisodesClick: (ShowMoreEpisodesNavigationData) -> Unit,
    navigateToDownloadInterruptionModal: () -> Unit,
    navigateToDownloadSettings: () -> Unit,
    navigateToFullScreenPlayer: () -> Unit,
    onShareButtonClick: (ShareContentItem, (String) -> Unit) -> Unit,
    onMoreOptionsClick: () -> Unit,
    showSubscribeFailureMessage: () -> Unit,
) {
    // The scope belongs to this composition, so leaving it cancels a play click that is still
    // waiting for playback to start.
    val coroutineScope = rememberCoroutineScope()
    // The 16 dp padding is applied after the caller's modifier, and each child gets 16 dp of space
    // from the next.
    Column(
        modifier = modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (shouldShowImage) {
            // The image takes 60% of the column's width and is square; a column with 328 dp of
            // content width gives an image of about 197 dp.
            EpisodeImage(
                source = state.episodeImageUISource,
                modifier = Modifier.fillMaxWidth(0.6f).aspectRatio(1f),
            )
        }
        showTitles(
            primaryTitle = state.primaryTitle,
            secondaryTitle = state.secondaryTitle,
            tertiaryTitle = state.tertiaryTitle,
        )
        liveBroadcastTimeLabel(state.liveBroadcastTimeLabel)
        // The ended and future warnings are checked separately, so both can show at once.
        if (state.showProgrammeFinishedBanner) {
            ProgrammeEndedWarning()
        }
        if (state.futureEpisodeWarning) {
            FutureEpisodeWarning(start = 0.dp)
        }
        // Drawn only when the state carries a guidance message.
        state.guidanceWarningMessage?.let { GuidanceWarning(text = it) }
        // Play suspends until playback has started; it opens the full screen player when the
        // player had nothing loaded before.
        PlaybackButton(
            playbackStatus = state.playbackUiState.playbackStatus,
            onPlayClick = {
                coroutineScope.launch { state.playbackUiState.onPlayClick(navigateToFullScreenPlayer) }
            },
            onPauseClick = state.playbackUiState.onPauseClick,
        )
        // The action row takes the full width and receives the subscribe, download, share and more
        // options states, with the navigation callbacks passed through unchanged.
        actionsBar(
            subscribeState = state.subscribedUiState,
            downloadsUiState = state.downloadsUiState,
            shareUIState = state.shareUIState,
            moreOptionsUIState = state.moreOptionsUIState,
            downloadInterruptionStatus = state.downloadInterruptionStatus,
            modifier = Modifier.fillMaxWidth(),
            navigateToDownloadInterruptionModal = navigateToDownloadInterruptionModal,
            onShareButtonClick = onShareButtonClick,
            onMoreOptionsClick = onMoreOptionsClick,
            navigateToDownloadSettings = navigateToDownloadSettings,
            showSubscribeFailureMessage = showSubscribeFailureMessage,
        )
        // Without a parent container there is nowhere to go, so no link is drawn.
        state.moreEpisodesUiState.navigationData?.let { navigationData ->
            OnwardJourneyButton(text = stringResource(R.string.episodes)) {
                // The navigation event is reported first; then the caller navigates with the data
                // captured when the button was drawn.
                state.moreEpisodesUiState.reportNavigationEvent()
                onMoreEpisodesClick(navigationData)
            }
        }
    }
}

/**
 * Both image kinds pass a null content description, and a network image is always requested at 512
 * by 512 whatever size it is drawn at; a null template reaches the loader as null.
 */
@Composable
private fun EpisodeImage(source: EpisodeImageSource, modifier: Modifier) {
    // A downloaded episode shows its stored file; otherwise the image comes from the template.
    when (source) {
        is EpisodeImageSource.DownloadedImage -> uriAsyncImage(
            uri = ImageFileUri(source.fileUri),
            modifier = modifier,
            contentDescription = null,
        )

        is EpisodeImageSource.ImageFromNetwork -> imageChefAsyncImage(
            imageUrlTemplate = source.urlTemplate?.let(::ImageUrlTemplate),
            width = 512,
            height = 512,
            modifier = modifier,
            contentDescription = null,
        )
    }
}

/*
 * Draws an episode's more-options sheet: a header with the episode image and titles, then a column
 * of actions for queue, subscribe, download, bookmark and share. Each action button is drawn under
 * its own MenuDivider. Which optional buttons appear comes from the MoreOptions state: subscribe
 * depends on showSubscriptionButton, download on the status not being Idle, and share on the
 * ShareUiState variant. MoreOptionsMenu wraps the caller's callbacks so that queue, download and
 * share close the dialog straight after they run. Subscribe and bookmark instead await the state's
 * own onClick in a remembered coroutine, may show a failure message, and only then close the
 * dialog.
 */
package moreoptions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.molecules.ImageFileUri
import app.ui.molecules.ImageUrlTemplate
import com.quarator.sounds.R
import app.ui.molecules.MenuDivider
import app.ui.molecules.MenuIconButton
import app.ui.molecules.imageChefAsyncImage
import app.ui.molecules.uriAsyncImage
import app.ui.impactrail.DownloadStatus
import app.episode.ui.BookmarkUiState
import app.episode.ui.DownloadUiState
import app.episode.ui.EpisodeImageSource
import app.episode.ui.MoreOptions
import app.episode.ui.ShareUiState
import app.episode.ui.SubscribedUiState
import app.share2.ShareContentItem
import app.playable.actions.CommandResult
import app.playable.actions.Outcome
import app.ui.colors.SoundsTheme
import app.ui.colors.SoundsTheme.colors
import kotlinx.coroutines.launch

/**
 * Wires the caller's callbacks to the buttons. Every path through the queue handler ends in
 * dismissDialog(). The download and share wrappers call dismissDialog() synchronously after their
 * callback. Subscribe and bookmark get dismissDialog as their completion callback, so the dialog
 * closes only after their command returns.
 */
@Composable
fun MoreOptionsMenu(
    uiState: MoreOptions,
    onAddToPlayQueueButtonClick: () -> Outcome,
    reportAddToQueueEvent: () -> Unit,
    playItem: (() -> Unit) -> Unit,
    showSuccessQueueToast: () -> Unit,
    showDuplicateItemInQueueToast: () -> Unit,
    openAddToQueueConfirmation: () -> Unit,
    onStartDownloadClick: () -> Unit,
    onDeleteDownloadClick: () -> Unit,
    onRetryDownloadClick: () -> Unit,
    onShareClick: (ShareContentItem, (String) -> Unit) -> Unit,
    navigateToFullScreenPlayer: () -> Unit,
    showSubscribeFailureMessage: () -> Unit,
    showBookmarkFailureMessage: () -> Unit,
    dismissDialog: () -> Unit,
) {
    Column(
        modifier = Modifier
            .background(SoundsTheme.colors.background.primary),
    ) {
        MoreOptionsHeader(uiState)
        MoreOptionsContent(
            uiState = uiState,
            onQueueClick = {
                // The queue outcome decides which follow-up (play, toast or confirmation) is shown
                when (onAddToPlayQueueButtonClick()) {
                    is Outcome.Buffering -> {
                        // Buffering reports the add, then plays the item with the full-screen
                        // navigation as the callback, then confirms with the success toast.
                        reportAddToQueueEvent()
                        playItem(navigateToFullScreenPlayer)
                        showSuccessQueueToast()
                    }

                    is Outcome.Finished -> openAddToQueueConfirmation()

                    is Outcome.Active -> {
                        // Active still reports the add event, but tells the user the item was
                        // already queued.
                        reportAddToQueueEvent()
                        showDuplicateItemInQueueToast()
                    }

                    is Outcome.Paused -> {
                        // Paused reports the add and shows the same success toast as Buffering,
                        // but does not start playback.
                        reportAddToQueueEvent()
                        showSuccessQueueToast()
                    }

                    // Nothing was added (no episode, or the queue refused it), so nothing is
                    // reported or shown.
                    is Outcome.Stopped -> {}
                }

                dismissDialog()
            },
            onSubscribeComplete = dismissDialog,
            onStartDownload = {
                onStartDownloadClick()
                dismissDialog()
            },
            onDeleteDownload = {
                onDeleteDownloadClick()
                dismissDialog()
            },
            onRetryDownload = {
                onRetryDownloadClick()
                dismissDialog()
            },
            onBookmarkComplete = dismissDialog,
            onShareClick = { shareContentItem, sharingOptionSelectedListener ->
                onShareClick(
                    shareContentItem,
                    sharingOptionSelectedListener,
                )
                dismissDialog()
            },
            onSubscribeFailure = showSubscribeFailureMessage,
            onBookmarkFailure = showBookmarkFailureMessage,
        )
    }
}

@Composable
private fun MoreOptionsHeader(uiState: MoreOptions) {
    // mergeDescendants makes the image and both titles one accessibility node, so they are
    // announced together.
    Row(
        modifier = Modifier
            .semantics(mergeDescendants = true) {}
            .background(SoundsTheme.colors.secondary)
            .padding(16.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The image is drawn at a fixed 40dp square, whichever source it comes from.
        EpisodeImage(
            modifier = Modifier
                .width(40.dp)
                .height(40.dp)
                .aspectRatio(1f),
            source = uiState.episodeImageUISource,
        )

        Column(modifier = Modifier.padding(start = 8.dp)) {
            Text(
                text = uiState.primaryTitle,
                color = colors.text.primary,
                overflow = TextOverflow.Ellipsis,
                style = SoundsTheme.typography.h6b,
            )

            // With no secondary title, both the spacer and the second line are left out.
            uiState.secondaryTitle?.let {
                Spacer(modifier = Modifier.height(4.dp))

                Text(
                    text = it,
                    color = colors.text.primary,
                    overflow = TextOverflow.Ellipsis,
                    style = SoundsTheme.typography.h7,
                )
            }
        }
    }
}

/**
 * Buttons are stacked in a fixed order: queue, subscribe, download, bookmark, share. The queue and
 * bookmark buttons are always drawn, while the other three may draw nothing.
 */
@Composable
private fun MoreOptionsContent(
    uiState: MoreOptions,
    onQueueClick: () -> Unit,
    onSubscribeComplete: () -> Unit,
    onStartDownload: () -> Unit,
    onDeleteDownload: () -> Unit,
    onRetryDownload: () -> Unit,
    onBookmarkComplete: () -> Unit,
    onShareClick: (ShareContentItem, (String) -> Unit) -> Unit,
    onSubscribeFailure: () -> Unit,
    onBookmarkFailure: () -> Unit,
) {
    Column {
        QueueButton(onClick = onQueueClick)
        OptionalSubscribeButton(
            state = uiState.subscribedState,
            onComplete = onSubscribeComplete,
            onFailure = onSubscribeFailure,
        )
        OptionalDownloadButton(
            onStart = onStartDownload,
            onDelete = onDeleteDownload,
            onRetry = onRetryDownload,
            state = uiState.downloadsUiState,
        )
        BookmarkButton(
            uiState = uiState.bookmarkedUiState,
            onComplete = onBookmarkComplete,
            onFailure = onBookmarkFailure,
        )
        OptionalShareButton(
            onShareClick = onShareClick,
            state = uiState.shareUIState,
        )
    }
}

@Composable
private fun OptionalDownloadButton(
    onStart: () -> Unit,
    onDelete: () -> Unit,
    onRetry: () -> Unit,
    state: DownloadUiState,
) {
    val downloadStatus = state.downloadStatus
    // An Idle status hides the whole download entry, its divider included, so no empty row is left
    // behind.
    if (downloadStatus !is DownloadStatus.Idle) {
        DownloadButton(downloadStatus, onStart, onDelete, onRetry)
    }
}

@Composable
private fun DownloadButton(
    status: DownloadStatus,
    onStart: () -> Unit,
    onDelete: () -> Unit,
    onRetry: () -> Unit,
) {
    // This divider separates the download entry from the subscribe or queue entry above it.
    MenuDivider()

    // The status selects the actions: NotDownloaded offers a download and Error offers both delete
    // and retry. Any other non-Idle status falls to the else branch and offers only delete.
    when (status) {
        DownloadStatus.NotDownloaded -> MenuIconButton(
            iconRes = R.drawable.ic_more_episode_options_download,
            buttonLabel = stringResource(R.string.notDownloaded),
            onClick = onStart,
        )

        DownloadStatus.Error -> {
            MenuIconButton(
                iconRes = R.drawable.delete_download,
                buttonLabel = "Delete download",
                onClick = onDelete,
            )

            // The extra divider keeps the delete and retry rows apart in the Error case.
            MenuDivider()

            MenuIconButton(
                iconRes = R.drawable.ic_retry_download,
                buttonLabel = "Retry download",
                onClick = onRetry,
            )
        }

        else -> MenuIconButton(
            iconRes = R.drawable.delete_download,
            buttonLabel = "Delete download",
            onClick = onDelete,
        )
    }
}

@Composable
private fun EpisodeImage(modifier: Modifier = Modifier, source: EpisodeImageSource) {
    // Downloaded episodes load their artwork from the local file URI. Network episodes build a URL
    // template that asks for a 54 by 54 image. When urlTemplate is null, null is passed on as the
    // template.
    when (source) {
        is EpisodeImageSource.DownloadedImage -> uriAsyncImage(
            uri = ImageFileUri(source.fileUri),
            modifier = modifier,
            null,
        )

        is EpisodeImageSource.ImageFromNetwork -> imageChefAsyncImage(
            imageUrlTemplate = source.urlTemplate?.let(::ImageUrlTemplate),
            height = 54,
            width = 54,
            modifier = modifier,
            contentDescription = null,
        )
    }
}

@Composable
private fun OptionalSubscribeButton(
    state: SubscribedUiState,
    onComplete: () -> Unit,
    onFailure: () -> Unit,
) {
    // The scope is tied to this composition, so a launched command is cancelled if the composable
    // leaves composition before it returns.
    val coroutineScope = rememberCoroutineScope()

    // When showSubscriptionButton is false, neither the button nor its divider is drawn.
    if (state.showSubscriptionButton) {
        SubscribeButton(
            state = state,
            onSubscribedChange = { isSubscribed ->
                coroutineScope.launch {
                    // Only a Failure result shows the failure message. Both success and failure
                    // then call onComplete, which closes the dialog, so failure shows the message
                    // and then dismisses.
                    if (state.onClick(isSubscribed) == CommandResult.Failure) {
                        onFailure()
                    }
                    onComplete()
                }
            },
        )
    }
}

@Composable
private fun SubscribeButton(
    state: SubscribedUiState,
    onSubscribedChange: (Boolean) -> Unit,
) {
    MenuDivider()
    // The button sends the opposite of the current state: a subscribed episode sends false to
    // unsubscribe, and an unsubscribed one sends true.
    if (state.subscribed) {
        MenuIconButton(
            iconRes = R.drawable.ic_follow_selected,
            buttonLabel = stringResource(R.string.subscribed),
            onClick = { onSubscribedChange(false) },
        )
    } else {
        MenuIconButton(
            iconRes = R.drawable.ic_more_episode_options_subscribe,
            buttonLabel = stringResource(R.string.notSubscribed),
            onClick = { onSubscribedChange(true) },
        )
    }
}

@Composable
private fun QueueButton(onClick: () -> Unit) {
    MenuDivider()
    // onClickLabel gives accessibility services a description of what the click does, separate
    // from the visible label.
    MenuIconButton(
        iconRes = R.drawable.ic_add,
        buttonLabel = stringResource(R.string.addToQueue),
        onClick = onClick,
        onClickLabel = stringResource(R.string.addToQueueHint),
    )
}

@Composable
private fun BookmarkButton(
    uiState: BookmarkUiState,
    onComplete: () -> Unit,
    onFailure: () -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()

    // Both bookmark variants share one handler, which toggles away from the state captured at
    // composition. For example, isBookmarked = true sends false. A Failure result shows the
    // bookmark failure message before onComplete closes the dialog.
    val onClick: () -> Unit = {
        coroutineScope.launch {
            if (uiState.onClick(!uiState.isBookmarked) == CommandResult.Failure) {
                onFailure()
            }
            onComplete()
        }
    }

    MenuDivider()
    // Only the icon and label differ between the two states; the click behaviour is the same.
    if (uiState.isBookmarked) {
        MenuIconButton(
            iconRes = R.drawable.ic_favourites_selected,
            buttonLabel = stringResource(R.string.bookmarked),
            onClick = onClick,
        )
    } else {
        MenuIconButton(
            iconRes = R.drawable.ic_more_episode_options_bookmark,
            buttonLabel = stringResource(R.string.notBookmarked),
            onClick = onClick,
        )
    }
}

@Composable
private fun OptionalShareButton(
    onShareClick: (ShareContentItem, (String) -> Unit) -> Unit,
    state: ShareUiState,
) {
    // Both visible share variants draw the same button from the same fields, so the menu does not
    // distinguish between them.
    when (state) {
        is ShareUiState.ShowShareButtonEverywhere -> ShareButton(
            shareContent = state.shareContentItem,
            onShareClick = onShareClick,
            onClick = state.reportShareEvent,
            sharingOptionSelectedListener = state.reportSharingOptionSelectedEvent,
        )

        is ShareUiState.ShowShareButtonMoreOptionsOnly -> ShareButton(
            shareContent = state.shareContentItem,
            onShareClick = onShareClick,
            onClick = state.reportShareEvent,
            sharingOptionSelectedListener = state.reportSharingOptionSelectedEvent,
        )

        // A hidden share button draws nothing, not even a divider.
        ShareUiState.HiddenShareButton -> {}
    }
}

@Composable
private fun ShareButton(
    shareContent: ShareContentItem,
    onShareClick: (ShareContentItem, (String) -> Unit) -> Unit,
    onClick: () -> Unit,
    sharingOptionSelectedListener: (String) -> Unit,
) {
    // The share event is reported before the content and the option-selected listener are handed
    // to onShareClick. The wrapper from MoreOptionsMenu then closes the dialog.
    val onButtonClick = {
        onClick()
        onShareClick(shareContent, sharingOptionSelectedListener)
    }

    MenuDivider()
    MenuIconButton(
        iconRes = R.drawable.ic_more_episode_options_share,
        buttonLabel = stringResource(R.string.share),
        onClick = onButtonClick,
        onClickLabel = stringResource(R.string.shareHint),
    )
}

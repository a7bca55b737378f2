/*
 * Draws the episode header's action row of subscribe, download, share and more-options buttons,
 * each shown only when its UI state allows it. Data comes in as UI-state objects, and user actions
 * go out through callbacks held on those states or through the lambdas passed to actionsBar. The
 * download button keeps its dialog visibility in remembered local flags: a click sets a flag, the
 * dialog appears on the next recomposition, and the dialog's callbacks clear the flag again.
 * Subscribing runs in a coroutine tied to the composition and reports failure through a callback.
 */
package episode.header

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.download7.DownloadInterruptionState
import app.episode.metadata.DeleteDownloadDialog
import app.episode.metadata.StartMobileDownloadDialog
import app.episode.metadata.StopDownloadDialog
import app.episode.ui.DownloadUiState
import app.episode.ui.MoreOptionsButtonState
import app.episode.ui.ShareUiState
import app.episode.ui.SubscribedUiState
import app.playable.actions.CommandResult
import app.share2.ShareContentItem
import app.ui.impactrail.DownloadStatus
import app.ui.impactrail.MoreOptionsButton
import app.ui.impactrail.ShareButton
import app.ui.impactrail.SubscribeButton
import app.ui.impactrail.DownloadButton
import com.quarator.sounds.R
import kotlinx.coroutines.launch

@Composable
fun actionsBar(
    subscribeState: SubscribedUiState,
    downloadsUiState: DownloadUiState,
    shareUIState: ShareUiState,
    moreOptionsUIState: MoreOptionsButtonState,
    downloadInterruptionStatus: DownloadInterruptionState,
    modifier: Modifier = Modifier,
    navigateToDownloadInterruptionModal: () -> Unit,
    onShareButtonClick: (ShareContentItem, (String) -> Unit) -> Unit,
    onMoreOptionsClick: () -> Unit,
    navigateToDownloadSettings: () -> Unit,
    showSubscribeFailureMessage: () -> Unit
) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) is only available in RowScope, so the row builds it once and passes it down.
        // Hidden buttons emit nothing, so the visible ones split the width equally; with three
        // visible, each gets a third.
        val buttonModifier = Modifier.weight(1f)
        subscribeButton(subscribeState, buttonModifier, showSubscribeFailureMessage)
        downloadButton(downloadsUiState, downloadInterruptionStatus, buttonModifier, navigateToDownloadInterruptionModal, navigateToDownloadSettings)
        shareButton(shareUIState, buttonModifier, onShareButtonClick)
        moreOptionsButton(moreOptionsUIState, buttonModifier, onMoreOptionsClick)
    }
}

@Composable
private fun downloadButton(
    downloadsUiState: DownloadUiState,
    downloadInterruptionStatus: DownloadInterruptionState,
    modifier: Modifier,
    navigateToDownloadInterruptionModal: () -> Unit,
    navigateToDownloadSettings: () -> Unit
) {
    // An Idle status renders nothing, so the download button takes no slot in the row.
    if (downloadsUiState.downloadStatus != DownloadStatus.Idle) {
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            // The remembered flags survive recomposition but are reset if this Box leaves
            // composition, for example when the status returns to Idle.
            var showDownloadActionDialog by remember { mutableStateOf(false) }
            var showDownloadInterruptionDialog by remember { mutableStateOf(false) }
            var showStopDownloadDialog by remember { mutableStateOf(false) }

            DownloadButton(
                downloadsUiState.downloadStatus,
                {
                    // When interruption is Stopped, the start click opens the mobile-download
                    // dialog instead of starting the download; any other state starts it directly.
                    if (downloadInterruptionStatus is DownloadInterruptionState.Stopped) {
                        showDownloadInterruptionDialog = true
                    } else {
                        downloadsUiState.onStartDownloadClick()
                    }
                },
                navigateToDownloadInterruptionModal,
                { showDownloadActionDialog = true },
                { showStopDownloadDialog = true },
                navigateToDownloadInterruptionModal
            )

            // Confirming calls onDeleteDownloadClick and then hides the dialog. Dismissing only
            // hides it.
            if (showDownloadActionDialog) {
                DeleteDownloadDialog(
                    { downloadsUiState.onDeleteDownloadClick(); showDownloadActionDialog = false },
                    { showDownloadActionDialog = false }
                )
            }

            if (showDownloadInterruptionDialog) {
                // The settings option closes the dialog before navigating. The wait-for-Wi-Fi
                // option calls the state's start callback and then closes the dialog.
                StartMobileDownloadDialog(
                    onNavigateToSettingsClicked = { showDownloadInterruptionDialog = false; navigateToDownloadSettings() },
                    onDownloadWhenWifiAvailableClicked = { downloadsUiState.onStartDownloadClick(); showDownloadInterruptionDialog = false },
                    onCancelDialogClicked = { showDownloadInterruptionDialog = false }
                )
            }

            // Confirming calls the same onDeleteDownloadClick callback as the delete dialog, then
            // hides this dialog.
            if (showStopDownloadDialog) {
                StopDownloadDialog(
                    { downloadsUiState.onDeleteDownloadClick(); showStopDownloadDialog = false },
                    { showStopDownloadDialog = false }
                )
            }
        }
    }
}

@Composable
private fun moreOptionsButton(moreOptionsUIState: MoreOptionsButtonState, modifier: Modifier, onMoreOptionsClick: () -> Unit) {
    // The button is drawn only for ShowMoreOptionsButton; the smart cast makes
    // reportNavigationEvent available inside the click lambda.
    if (moreOptionsUIState != MoreOptionsButtonState.HiddenMoreOptionsButton && moreOptionsUIState is MoreOptionsButtonState.ShowMoreOptionsButton) {
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            // The click reports the navigation event first and then invokes onMoreOptionsClick.
            MoreOptionsButton(
                onClick = {
                    moreOptionsUIState.reportNavigationEvent()
                    onMoreOptionsClick()
                },
                accessibilityAction = stringResource(id = R.string.moreOptions)
            )
        }
    }
}

@Composable
private fun shareButton(shareUIState: ShareUiState, modifier: Modifier, onShareButtonClick: (ShareContentItem, (String) -> Unit) -> Unit) {
    // Only ShowShareButtonEverywhere draws a button in this row. Every other state adds no slot
    // here.
    if (shareUIState is ShareUiState.ShowShareButtonEverywhere) {
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            ShareButton(
                stringResource(id = R.string.share),
                {
                    // The share event is reported before the caller is invoked. The caller
                    // receives the content item and the option-selected reporter, which it can
                    // call with a String.
                    shareUIState.reportShareEvent()
                    onShareButtonClick(shareUIState.shareContentItem, shareUIState.reportSharingOptionSelectedEvent)
                }
            )
        }
    } else if (shareUIState != ShareUiState.HiddenShareButton) {
        val showIcon = shareUIState is ShareUiState.ShowShareButtonMoreOptionsOnly
    }
}

@Composable
private fun subscribeButton(subscribeState: SubscribedUiState, modifier: Modifier, showSubscribeFailureMessage: () -> Unit) {
    if (subscribeState.showSubscriptionButton) {
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            // This scope is cancelled when the composable leaves composition, so an unfinished
            // onClick call is cancelled with it.
            val coroutineScope = rememberCoroutineScope()
            SubscribeButton(subscribeState.subscribed) { isSubscribed ->
                coroutineScope.launch {
                    // onClick runs inside the coroutine. Only a Failure result triggers the
                    // failure message; any other result is ignored here.
                    if (subscribeState.onClick(isSubscribed) == CommandResult.Failure) {
                        showSubscribeFailureMessage()
                    }
                }
            }
        }
    }
}

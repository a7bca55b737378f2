/*
 * Shows a menu for a download that is either queued behind an interruption or has failed, and
 * closes the dialog once neither case holds. InterruptedDownloadMenu first asks
 * shouldShowInterruptionMenu whether to render. If it should, getCurrentInterruptionMenuData picks
 * the title and description strings, and InterruptedDownloadButtons picks the actions. All three
 * functions branch on the same Queued and Error statuses, so a change to one branch needs the
 * matching change in the other two. When the check fails, a LaunchedEffect calls dismissDialog
 * instead of drawing anything.
 */
package moreoptions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.download7.DownloadInterruptionState
import app.episode.ui.DownloadUiState
import app.ui.colors.SoundsTheme
import app.ui.impactrail.DownloadStatus
import com.quarator.sounds.R
import app.ui.molecules.MenuDivider
import app.ui.molecules.MenuIconButton

/**
 * Draws a divider and then an accent-tinted link to download settings, which is offered only for
 * stopped queued downloads.
 */
@Composable
private fun GoToDownloadSettingsButton(
    onClick: () -> Unit
) {
    MenuDivider()
    MenuIconButton(
        iconRes = R.drawable.ic_download_settings,
        buttonLabel = stringResource(R.string.go_to_download_settings),
        onClick = onClick,
        tint = SoundsTheme.colors.primaryAccent
    )
}

/**
 * Chooses the action rows from the download status. Queued gives an optional settings link and
 * then remove-from-queue. Error gives retry and then stop. Any other status leaves the column
 * empty.
 */
@Composable
fun InterruptedDownloadButtons(
    downloadUIState: DownloadUiState,
    downloadInterruptionStatus: DownloadInterruptionState,
    onGoToDownloadsSettingsClick: () -> Unit,
    onRetryDownloadButtonClick: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        when {
            downloadUIState.downloadStatus == DownloadStatus.Queued -> {
                // Only Stopped gets the settings link, so Interrupted and Paused queued downloads
                // show just the remove row.
                if (downloadInterruptionStatus is DownloadInterruptionState.Stopped) {
                    GoToDownloadSettingsButton(onGoToDownloadsSettingsClick)
                }
                RemoveFromQueueButton {
                    downloadUIState.onDeleteDownloadClick()
                }
            }
            downloadUIState.downloadStatus == DownloadStatus.Error -> {
                RetryDownloadButton(onRetryDownloadButtonClick)
                // Stop reuses the UI state's delete callback, the same one remove-from-queue
                // calls, rather than taking a callback of its own.
                StopDownloadButton {
                    downloadUIState.onDeleteDownloadClick()
                }
            }
        }
    }
}

/**
 * The mergeDescendants semantics make accessibility services read the title and description as one
 * node.
 */
@Composable
fun InterruptedDownloadHeader(
    menuTitle: String,
    menuDescription: String,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .semantics(mergeDescendants = true) { },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = menuTitle,
            color = SoundsTheme.colors.text.primary,
            overflow = TextOverflow.Ellipsis,
            style = SoundsTheme.typography.h6b
        )
        // Leaves a 4dp gap between the bold title and the smaller description line.
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = menuDescription,
            color = SoundsTheme.colors.text.primary,
            overflow = TextOverflow.Ellipsis,
            style = SoundsTheme.typography.h7
        )
    }
}

/**
 * Entry point for the dialog content. secondaryTitle only matters for failed downloads, where its
 * presence switches to the description format that names both titles.
 */
@Composable
fun InterruptedDownloadMenu(
    primaryTitle: String,
    secondaryTitle: String?,
    downloadInterruptionStatus: DownloadInterruptionState,
    downloadUIState: DownloadUiState,
    dismissDialog: () -> Unit,
    onRetryDownloadButtonClick: () -> Unit,
    onGoToDownloadsSettingsClick: () -> Unit
) {
    if (shouldShowInterruptionMenu(downloadUIState, downloadInterruptionStatus)) {
        val menuData = getCurrentInterruptionMenuData(
            primaryTitle = primaryTitle,
            secondaryTitle = secondaryTitle,
            downloadStatus = downloadUIState.downloadStatus,
            downloadInterruptionStatus = downloadInterruptionStatus
        )

        Column(
            modifier = Modifier.background(
                SoundsTheme.colors.background.primary
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A null menuData leaves only the empty background column, so no header or buttons
            // appear.
            menuData?.let {
                InterruptedDownloadHeader(
                    menuTitle = it.title,
                    menuDescription = it.description
                )
                InterruptedDownloadButtons(
                    downloadUIState,
                    downloadInterruptionStatus,
                    onGoToDownloadsSettingsClick,
                    onRetryDownloadButtonClick,
                )
            }
        }
    } else {
        // Nothing to show any more, so close the dialog
        LaunchedEffect(key1 = "stopQueueMenu") {
            // The constant key means this effect launches once when the else branch enters
            // composition and is not relaunched by later recompositions that stay in this branch.
            dismissDialog()
        }
    }
}

/**
 * Shown for every queued interruption state that reaches the buttons, and it deletes the download
 * through the UI state's callback.
 */
@Composable
private fun RemoveFromQueueButton(onClick: () -> Unit) {
    MenuDivider()
    // No tint is passed here, so this icon uses MenuIconButton's default tint, unlike the
    // other buttons.
    MenuIconButton(
        iconRes = R.drawable.ic_remove_from_queue,
        buttonLabel = stringResource(R.string.remove_from_queue),
        onClick = onClick
    )
}

/**
 * Calls the caller's retry callback, not the UI state, so the caller decides how to restart the
 * download.
 */
@Composable
private fun RetryDownloadButton(onClick: () -> Unit) {
    MenuDivider()
    MenuIconButton(
        iconRes = R.drawable.ic_retry_download,
        buttonLabel = stringResource(R.string.retry_download),
        onClick = onClick,
        tint = SoundsTheme.colors.primaryAccent
    )
}

/**
 * Labelled as stop, but the caller passes the delete action for failed downloads.
 */
@Composable
private fun StopDownloadButton(onClick: () -> Unit) {
    MenuDivider()
    MenuIconButton(
        iconRes = R.drawable.ic_stop_download,
        buttonLabel = stringResource(R.string.stop_download),
        onClick = onClick,
        tint = SoundsTheme.colors.primaryAccent
    )
}

/**
 * Marked composable because stringResource must run inside composition. A queued download gets one
 * title and description pair per interruption kind, and Unrestricted gives null. A failed download
 * always gets the failed title, with the description filled from the titles.
 */
@Composable
private fun getCurrentInterruptionMenuData(
    primaryTitle: String,
    secondaryTitle: String?,
    downloadStatus: DownloadStatus,
    downloadInterruptionStatus: DownloadInterruptionState
): InterruptedDownloadMenuData? {
    return when {
        downloadStatus == DownloadStatus.Queued -> {
            // Because this when is used as a value and has no else branch, any new
            // DownloadInterruptionState subtype needs a branch here before the code compiles.
            when (downloadInterruptionStatus) {
                is DownloadInterruptionState.Stopped ->
                    InterruptedDownloadMenuData(
                        title = stringResource(R.string.download_stopped_title),
                        description = stringResource(R.string.download_stopped_description)
                    )
                is DownloadInterruptionState.Interrupted ->
                    InterruptedDownloadMenuData(
                        title = stringResource(R.string.download_interrupted_title),
                        description = stringResource(R.string.download_interrupted_description)
                    )
                is DownloadInterruptionState.Paused ->
                    InterruptedDownloadMenuData(
                        title = stringResource(R.string.download_paused_title),
                        description = stringResource(R.string.download_paused_description)
                    )
                is DownloadInterruptionState.Unrestricted ->
                    null
            }
        }
        downloadStatus == DownloadStatus.Error -> {
            // For example, a null secondaryTitle formats the plain failed description with
            // primaryTitle alone. A non-null one uses the format that takes primaryTitle and then
            // secondaryTitle.
            if (secondaryTitle == null) {
                InterruptedDownloadMenuData(
                    title = stringResource(R.string.download_failed_title),
                    description = stringResource(R.string.download_failed_description, primaryTitle)
                )
            } else {
                InterruptedDownloadMenuData(
                    title = stringResource(R.string.download_failed_title),
                    description = stringResource(
                        R.string.download_failed_description_with_titles,
                        primaryTitle,
                        secondaryTitle
                    )
                )
            }
        }
        else -> null
    }
}

/**
 * Error shows the menu whatever the interruption state is. Queued shows it for Stopped,
 * Interrupted or Paused, but not for Unrestricted. So Queued plus Paused gives true, Queued plus
 * Unrestricted gives false and the dialog closes, and any other status also gives false.
 */
private fun shouldShowInterruptionMenu(
    downloadUiState: DownloadUiState,
    downloadInterruptionStatus: DownloadInterruptionState
) = (downloadUiState.downloadStatus is DownloadStatus.Error ||
    (downloadUiState.downloadStatus is DownloadStatus.Queued &&
        downloadInterruptionStatus !is DownloadInterruptionState.Unrestricted
    ))

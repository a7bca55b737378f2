/*
 * Turns a DownloadStatus into a single button. Each state gets its own label, icon or progress
 * display, and its own click callback. Idle draws nothing at all.
 */
package app.ui.impactrail

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.molecules.ButtonWithCancellableProgress
import app.ui.molecules.ButtonWithIcon
import app.ui.molecules.ButtonWithLoadingSpinner
import app.ui.colors.SoundsTheme
import com.quarator.sounds.R

@Composable
fun DownloadButton(
    downloadStatus: DownloadStatus,
    onStartDownloadButtonClick: () -> Unit,
    onErrorDownloadButtonClick: () -> Unit,
    onDeleteDownloadButtonClick: () -> Unit,
    onInProgressDownloadButtonClick: () -> Unit,
    onQueuedDownloadButtonClick: () -> Unit
) {
    // InProgress is the only state that carries data, and the is-check smart-casts it so its
    // percentage can be read.
    when (downloadStatus) {
        is DownloadStatus.NotDownloaded -> {
            // The not-downloaded button has a white icon and starts the download. It sets no
            // separate accessibility click label.
            ButtonWithIcon(
                icon = R.drawable.download,
                iconColorWhenUnselected = SoundsTheme.colors.monoColors.white,
                stringResource(R.string.DOWNLOAD),
                onClick = onStartDownloadButtonClick
            )
        }
        is DownloadStatus.Queued -> {
            // Queued has no progress value, so a spinner replaces the progress indicator.
            ButtonWithLoadingSpinner(
                stringResource(R.string.DOWNLOAD_QUEUED),
                onClick = onQueuedDownloadButtonClick
            )
        }
        is DownloadStatus.InProgress -> {
            // The percentage is passed through unchanged. Accessibility describes a click here as
            // cancelling the download.
            ButtonWithCancellableProgress(
                downloadStatus.percentage,
                onClick = onInProgressDownloadButtonClick,
                contentDescription = stringResource(id = R.string.DOWNLOAD_PROGRESS),
                onClickLabel = stringResource(id = R.string.CANCEL_DOWNLOAD)
            )
        }
        is DownloadStatus.Downloaded -> {
            // The visible text says downloaded, but the click label announces deletion, matching
            // the delete callback.
            ButtonWithIcon(
                icon = R.drawable.delete_download,
                iconColorWhenUnselected = SoundsTheme.colors.primaryElement,
                stringResource(R.string.DOWNLOADED),
                onClick = onDeleteDownloadButtonClick,
                onClickLabel = stringResource(id = R.string.DELETE_DOWNLOAD)
            )
        }
        is DownloadStatus.Error -> {
            // Failure uses the error core colour for its icon. Like NotDownloaded, it gives no
            // click label.
            ButtonWithIcon(
                icon = R.drawable.download_error,
                iconColorWhenUnselected = SoundsTheme.colors.crossPlatformColors.errorColors.core,
                stringResource(id = R.string.DOWNLOAD_FAILED),
                onClick = onErrorDownloadButtonClick
            )
        }
        is DownloadStatus.Idle -> {}
    }
}

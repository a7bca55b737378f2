/*
 * Bundles a DownloadStatus with the two callbacks for starting and deleting a download.
 */
package app.episode.ui

import app.ui.impactrail.DownloadStatus

data class DownloadUiState(
    val downloadStatus: DownloadStatus,
    val onStartDownloadClick: () -> Unit,
    val onDeleteDownloadClick: () -> Unit,
)

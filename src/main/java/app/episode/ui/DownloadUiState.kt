package app.episode.ui

import app.ui.impactrail.DownloadStatus2

/**
 * Both callbacks return Unit, so no result reaches the caller directly.
 */
data class DownloadUiState(
    val downloadStatus: DownloadStatus2,
    val onStartDownloadClick: () -> Unit,
    val onDeleteDownloadClick: () -> Unit,
)

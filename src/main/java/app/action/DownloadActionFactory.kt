/*
 * Turns a download PlaybackState plus playable, container and station ids into a DownloadUiState.
 * Two actions are created from the same ids on every call, one behind each click handler. The
 * state is translated into a DownloadStatus by an exhaustive when, so a new PlaybackState subtype
 * will not compile until it is mapped here.
 */
package app.action

import app.download8.PlaybackState
import app.episode.ui.DownloadUiState
import app.playable.PlayableContainerId
import app.playable.PlayableId2
import app.playable.actions.DownloadAction
import app.playable.actions.StartDownloadUseCase
import app.ui.impactrail.DownloadStatus

class DownloadActionFactory(
    private val startDownloadingEpisodeUseCaseFactory: StartDownloadUseCase.StartDownloadFactory,
    private val deleteDownloadEpisodeUseCaseFactory: DownloadAction.DownloadActionFactory,
) {
    /**
     * Only InProgress carries data across, its percentage; every other case maps to a fixed
     * status.
     */
    private fun toDownloadUiState(downloadState: PlaybackState): DownloadStatus {
        return when (downloadState) {
            is PlaybackState.Completed -> DownloadStatus.Downloaded
            is PlaybackState.Expired -> DownloadStatus.Error
            is PlaybackState.InProgress ->
                DownloadStatus.InProgress(percentage = downloadState.percentage)
            is PlaybackState.NotStarted -> DownloadStatus.Idle
            is PlaybackState.Unavailable -> DownloadStatus.NotDownloaded
            is PlaybackState.Unknown -> DownloadStatus.Queued
        }
    }

    fun createDownloadState(
        downloadState: PlaybackState,
        playableId: PlayableId2?,
        parentContainerId: PlayableContainerId?,
        stationId: String?,
    ): DownloadUiState {
        // Both are built eagerly on each call, so the returned handlers capture these instances
        // rather than creating one per click.
        val startDownloadUseCase = startDownloadingEpisodeUseCaseFactory.create(
            playableId = playableId, containerId = parentContainerId, stationId = stationId,
        )
        val downloadAction = deleteDownloadEpisodeUseCaseFactory.create(
            playableId = playableId, containerId = parentContainerId, stationId = stationId,
        )
        return DownloadUiState(
            downloadStatus = toDownloadUiState(downloadState),
            onStartDownloadClick = {
                startDownloadUseCase.execute()
            },
            onDeleteDownloadClick = {
                downloadAction.download()
            },
        )
    }
}

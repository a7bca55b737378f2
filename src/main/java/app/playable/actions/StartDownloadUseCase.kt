/*
 * Starts downloading the current playable and reports a download event; the nested factory builds
 * each use case with a DownloadReporter bound to a given playable, container and station id, any
 * of which may be null.
 */
package app.playable.actions

import app.analytics.events.DownloadReporter
import app.download7.DownloadActions
import app.playable.PlayableContainerId
import app.playable.PlayableId2
import app.playable.PlayableRepository
import playback.events.PlayerEventListener

class StartDownloadUseCase(
    private val playableRepository: PlayableRepository,
    private val downloadCommandable: DownloadActions,
    private val reportDownloadEventUseCase: DownloadReporter
) {
    fun execute() {
        val playable = playableRepository.currentPlayable ?: return
        downloadCommandable.startDownload(playable)
        // Reported only after startDownload is called, and skipped entirely when no playable is
        // current.
        reportDownloadEventUseCase.reportDownload(true)
    }

    /**
     * Holds the shared dependencies so callers supply only the ids; each create call makes a new
     * reporter and use case.
     */
    class StartDownloadFactory(
        private val playableRepository: PlayableRepository,
        private val downloadCommandable: DownloadActions,
        private val userActionEventReporter: PlayerEventListener
    ) {
        fun create(
            playableId: PlayableId2?,
            containerId: PlayableContainerId?,
            stationId: String?
        ) =
            StartDownloadUseCase(
                playableRepository = playableRepository,
                downloadCommandable = downloadCommandable,
                reportDownloadEventUseCase = DownloadReporter(
                    userActionEventReporter = userActionEventReporter,
                    playableId = playableId,
                    containerId = containerId,
                    stationId = stationId
                )
            )
    }

}

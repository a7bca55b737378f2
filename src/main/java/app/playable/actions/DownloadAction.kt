/*
 * Acts on whatever playable the repository currently holds. DownloadAction sends a cancel request
 * for that playable's vpid through DownloadActions and then reports the event. The nested factory
 * builds each action with a DownloadReporter bound to the caller's ids.
 */
package app.playable.actions

import app.analytics.events.DownloadReporter
import app.download7.DownloadActions
import app.playable.PlayableContainerId
import app.playable.PlayableId2
import app.playable.PlayableRepository
import playback.events.PlayerEventListener

class DownloadAction(
    private val playableRepository: PlayableRepository,
    private val downloadCommandable: DownloadActions,
    private val reportDownloadEventUseCase: DownloadReporter
) {

    /**
     * Does nothing, and reports nothing, when the repository has no current playable; otherwise
     * the cancel request goes out before the report.
     */
    fun download() {
        playableRepository.currentPlayable?.let {
            downloadCommandable.cancelDownloadByVpid(vpid = it.id.vpid)
            // addToDownloads is always false for events sent from this action.
            reportDownloadEventUseCase.reportDownload(addToDownloads = false)
        }
    }

    class DownloadActionFactory(
        private val playableRepository: PlayableRepository,
        private val downloadCommandable: DownloadActions,
        private val userActionEventReporter: PlayerEventListener
    ) {

        fun create(
            playableId: PlayableId2?, containerId: PlayableContainerId?, stationId: String?
        ): DownloadAction {

            // A new reporter for each action, so every action carries its own ids.
            val reportCallback = DownloadReporter(
                userActionEventReporter, playableId, containerId, stationId
            )
            return DownloadAction(
                playableRepository, downloadCommandable, reportCallback
            )
        }
    }
}

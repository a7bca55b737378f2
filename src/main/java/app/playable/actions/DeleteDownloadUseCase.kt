/*
 * Cancels the current playable's download through DownloadActions; when currentPlayable is null
 * the method returns before any call.
 */
package app.playable.actions

import app.download7.DownloadActions
import app.playable.PlayableRepository

class DeleteDownloadUseCase(
    private val playableRepository: PlayableRepository,
    private val downloadCommandable: DownloadActions
) {
    fun execute() {
        val playable = playableRepository.currentPlayable ?: return
        downloadCommandable.cancelDownload(playable)
    }
}

/*
 * Waits for awaitPlayable, then passes the playable to updatePlayable unchanged, with no field
 * changed first.
 */
package app.playable.actions

import app.download7.DownloadActions
import app.playable.PlayableStateSource
import app.playable.awaitPlayable

class DownloadCurrentPlayableUseCase(
    private val playableRepository: PlayableStateSource,
    private val downloadCommandable: DownloadActions
) {
    suspend fun execute() {
        val playable = playableRepository.awaitPlayable()
        downloadCommandable.updatePlayable(playable)
    }
}

/*
 * Sets the subscription flag on the current playable: it waits for awaitPlayable, copies the
 * playable with the new flag, and passes the copy to updatePlayable.
 */
package app.playable.actions

import app.download7.DownloadActions
import app.playable.PlayableStateSource
import app.playable.awaitPlayable

class SubscribeUseCase(
    private val playableRepository: PlayableStateSource,
    private val downloadCommandable: DownloadActions
) {
    suspend fun execute(isSubscribed: Boolean) {
        val playable = playableRepository.awaitPlayable()
        downloadCommandable.updatePlayable(playable.copy(isSubscribed = isSubscribed))
    }
}

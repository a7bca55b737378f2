/*
 * Asks the repository to toggle the bookmark to the given flag and, only when that returns
 * success, passes the same flag to the bookmark use case, answering with a CommandResult.
 */
package app.playable.actions

import app.analytics.events.BookmarkReporter
import app.playable.PlayableRepository
import result.Result2

class SetBookmarkedAction(
    private val playableRepository: PlayableRepository,
    private val reportBookmarkedEventUseCase: BookmarkReporter,
    private val updateDownloadBookmarkedStateUseCase: BookmarkPlayableUseCase
) {


    suspend fun setBookmarked(addToBookmarked: Boolean): CommandResult {
        // Reported before the toggle, so the event is sent even when the toggle fails.
        reportBookmarkedEventUseCase.reportBookmark(addToBookmarked)
        return when (playableRepository.toggleBookmark(addToBookmarked)) {
            is Result2.Success -> updateDownloadBookmarkedState(addToBookmarked)
            is Result2.Failure -> CommandResult.Failure
        }
    }

    private suspend fun updateDownloadBookmarkedState(addToBookmarked: Boolean): CommandResult {
        updateDownloadBookmarkedStateUseCase.execute(addToBookmarked)
        return CommandResult.Success
    }
}

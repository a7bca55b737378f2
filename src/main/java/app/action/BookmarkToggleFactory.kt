/*
 * Builds the bookmark button's UI state for one playable: a bookmark action is created from the
 * ids, and the returned state pairs the given bookmarked flag with a click handler that drives
 * that action.
 */
package app.action

import app.episode.ui.BookmarkUiState
import app.playable.PlayableContainerId
import app.playable.PlayableId2
import app.playable.actions.BookmarkActionFactory

class BookmarkToggleFactory(
    private val changeBookmarkStateUseCaseFactory: BookmarkActionFactory,
) {
    fun createBookmarkState(
        playableId: PlayableId2?,
        parentContainerId: PlayableContainerId?,
        stationId: String?,
        bookmarked: Boolean,
    ): BookmarkUiState {
        val setBookmarkedAction = changeBookmarkStateUseCaseFactory.create(
            playableId = playableId,
            containerId = parentContainerId,
            stationId = stationId,
        )
        // The click's argument goes straight through as addToBookmarked, so the caller supplies
        // the target state; bookmarked is only displayed.
        return BookmarkUiState(
            isBookmarked = bookmarked,
            onClick = {
                setBookmarkedAction.setBookmarked(addToBookmarked = it)
            }

        )
    }

}

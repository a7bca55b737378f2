/*
 * Builds a SetBookmarkedAction on each call, pairing the repository and bookmark use case held by
 * the factory with a new BookmarkReporter bound to the given playable, container and station ids.
 */
package app.playable.actions

import app.playable.PlayableContainerId
import app.playable.PlayableId2
import app.playable.PlayableRepository
import app.analytics.events.BookmarkReporter
import playback.events.PlayerEventListener

class BookmarkActionFactory(
    private val bookmarkRepository: PlayableRepository,
    private val userActionEventReporter: PlayerEventListener,
    private val updateDownloadBookmarkedStateUseCase: BookmarkPlayableUseCase
) {

    fun create(
        playableId: PlayableId2?, containerId: PlayableContainerId?, stationId: String?
    ): SetBookmarkedAction {

        // The ids, null or not, go to the reporter unchanged, so each action reports with its
        // caller's ids.
        val reportCallback = BookmarkReporter(
            userActionEventReporter, playableId, containerId, stationId
        )

        return SetBookmarkedAction(
            bookmarkRepository,
            reportCallback,
            updateDownloadBookmarkedStateUseCase,
        )
    }
}

/*
 * Reports a bookmark toggle to a PlayerEventListener with the ids fixed at construction; the
 * boolean chooses which listener method receives them.
 */
package app.analytics.events

import app.playable.PlayableContainerId
import app.playable.PlayableId2 as PlayableId
import playback.events.PlayerEventListener

class BookmarkReporter(
    private val userActionEventReporter: PlayerEventListener,
    private val playableId: PlayableId?,
    private val containerId: PlayableContainerId?,
    private val stationId: String?
) {

    fun reportBookmark(addToBookmarked: Boolean) {
        // true goes to onFavourite and false goes to onPlay, both with the same three ids.
        if (addToBookmarked) {
            userActionEventReporter.onFavourite(playableId, containerId, stationId)
        } else {
            userActionEventReporter.onPlay(playableId, containerId, stationId)
        }
    }
}

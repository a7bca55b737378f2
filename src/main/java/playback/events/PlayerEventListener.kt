/*
 * Declares callbacks for playback and item actions, such as favouriting, sharing and reporting.
 * Each action is identified by a playable id, container id and station id. Every one of these ids
 * is nullable, so implementations must handle calls where any or all of them are absent.
 */
package playback.events

import app.playable.PlayableContainerId
import app.playable.PlayableId2 as PlayableId

interface PlayerEventListener {
    fun onPlay(playableId: PlayableId?, containerId: PlayableContainerId?, stationId: String?)

    fun onPause(playableId: PlayableId?, containerId: PlayableContainerId?, stationId: String?)

    fun onResume(playableId: PlayableId?, containerId: PlayableContainerId?, stationId: String?)

    fun onStop(playableId: PlayableId?, containerId: PlayableContainerId?, stationId: String?)

    /**
     * Takes only a menu location, unlike every other callback here, which receives the nullable id
     * triple.
     */
    fun onMenuOpened(menuLocation: MenuLocation)

    fun onFavourite(playableId: PlayableId?, containerId: PlayableContainerId?, stationId: String?)

    fun onUnfavourite(playableId: PlayableId?, containerId: PlayableContainerId?, stationId: String?)

    fun onShare(playableId: PlayableId?, containerId: PlayableContainerId?, stationId: String?)

    fun onAddToPlaylist(playableId: PlayableId?, containerId: PlayableContainerId?, stationId: String?)

    fun onRemove(playableId: PlayableId?, containerId: PlayableContainerId?, stationId: String?)

    /**
     * Also carries the chosen application's name, which may itself be null.
     */
    fun onSelectApplication(playableId: PlayableId?, containerId: PlayableContainerId?, stationId: String?, selectedApplicationName: String?)

    fun onReport(playableId: PlayableId?, containerId: PlayableContainerId?, stationId: String?)

    fun onRetry(playableId: PlayableId?, containerId: PlayableContainerId?, stationId: String?)

    fun onError(playableId: PlayableId?, containerId: PlayableContainerId?, stationId: String?)
}

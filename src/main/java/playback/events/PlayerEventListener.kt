package playback.events

import app.playable.ContainerId2 as ContainerId
import app.playable.PlayableId2 as PlayableId

/**
 * Each playback callback takes the same three nullable ids, so implementations must accept any of
 * them being absent.
 */
interface PlayerEventListener {
    fun onPlay(playableId: PlayableId?, containerId: ContainerId?, stationId: String?)

    fun onPause(playableId: PlayableId?, containerId: ContainerId?, stationId: String?)

    fun onResume(playableId: PlayableId?, containerId: ContainerId?, stationId: String?)

    fun onStop(playableId: PlayableId?, containerId: ContainerId?, stationId: String?)

    /**
     * The only callback without ids; it reports where the menu opened, not what was playing.
     */
    fun onMenuOpened(menuLocation: MenuLocation)

    fun onFavourite(playableId: PlayableId?, containerId: ContainerId?, stationId: String?)

    fun onUnfavourite(playableId: PlayableId?, containerId: ContainerId?, stationId: String?)

    fun onShare(playableId: PlayableId?, containerId: ContainerId?, stationId: String?)

    fun onAddToPlaylist(playableId: PlayableId?, containerId: ContainerId?, stationId: String?)

    fun onRemove(playableId: PlayableId?, containerId: ContainerId?, stationId: String?)

    /**
     * selectedApplicationName is the only extra argument, and it is also nullable.
     */
    fun onSelectApplication(playableId: PlayableId?, containerId: ContainerId?, stationId: String?, selectedApplicationName: String?)

    fun onReport(playableId: PlayableId?, containerId: ContainerId?, stationId: String?)

    fun onRetry(playableId: PlayableId?, containerId: ContainerId?, stationId: String?)

    fun onError(playableId: PlayableId?, containerId: ContainerId?, stationId: String?)
}

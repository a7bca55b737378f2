/*
 * Gets a playable's playback state and adds or removes its change callback, both by id.
 */
package app.download7

import app.download8.PlaybackState
import app.playable.PlayableId2

interface DownloadStateDataSource {
    fun getState(id: PlayableId2): PlaybackState
    fun observeState(id: PlayableId2, onStateChanged: (PlaybackState) -> Unit)
    fun removeStateObserver(id: PlayableId2)
}

/*
 * Reads a playable's PlaybackState by id or pushes its changes to a callback, with a stop call.
 */
package app.playback9

import app.playable.PlayableId2

interface PlaybackStateDataSource {

    fun stop()

    fun getPlaybackState(id: PlayableId2): PlaybackState

    fun observePlaybackState(id: PlayableId2, onEpisodeDetailPlaybackStateChanged: (PlaybackState) -> Unit)
}

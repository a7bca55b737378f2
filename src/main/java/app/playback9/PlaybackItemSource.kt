/*
 * Contract for a flow of playback positions wrapped in LoadState loading results.
 */
package app.playback9

import app.player.position.PlaybackPosition
import app.playable.LoadState
import kotlinx.coroutines.flow.Flow

interface PlaybackItemSource {

    fun getPlaybackItemFlow(): Flow<LoadState<PlaybackPosition>>
}

/*
 * Contract that exposes playback state as a flow of LoadState values.
 */
package app.playback9

import app.playable.LoadState
import kotlinx.coroutines.flow.Flow

interface PlaybackStateFlowProvider {

    fun getPlaybackStateFlow(): Flow<LoadState<PlaybackState>>
}

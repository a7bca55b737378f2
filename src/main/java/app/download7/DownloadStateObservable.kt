/*
 * Exposes playback state as a flow, wrapped in LoadState to mark loading.
 */
package app.download7

import app.download8.PlaybackState
import app.playable.LoadState
import kotlinx.coroutines.flow.Flow

interface DownloadStateObservable {
    fun getStateFlow(): Flow<LoadState<PlaybackState>>
}

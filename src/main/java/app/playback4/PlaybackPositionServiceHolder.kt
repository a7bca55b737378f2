/*
 * Builds one PlaybackPositionService and exposes it under both its receiver and emitter
 * interfaces.
 */
package app.playback4

import app.common.MainThreadRunner
import app.playback2.PlayableProvider
import app.playback2.PlaybackPositionStore
import app.playback3.BroadcastData

class PlaybackPositionServiceHolder(
    val playbackPositionReceiverService: PlaybackPositionReceiverService,
    val playbackPositionEmitterService: PlaybackPositionEmitterService,
) {

    object Factory {
        fun create(
            playbackPositionRepository: PlaybackPositionStore,
            currentTimeProvider: () -> Long,
            currentlyPlayingMetadataProvider: PlayableProvider,
            getBroadcastAtLiveEdgeTime: () -> BroadcastData?,
            uiContext: MainThreadRunner,
        ): PlaybackPositionServiceHolder {
            // Arguments pass through unchanged, in the order of the service's constructor.
            val service = PlaybackPositionService(
                playbackPositionRepository,
                currentTimeProvider,
                currentlyPlayingMetadataProvider,
                getBroadcastAtLiveEdgeTime,
                uiContext
            )
            // Because the same instance fills both roles, updates sent through the receiver reach
            // the emitter's listeners and its in-memory live positions.
            return PlaybackPositionServiceHolder(service, service)
        }
    }
}

/*
 * Turns the position emitter's callbacks into a Flow of PositionChange for episodes in one
 * broadcast container, and looks up single positions on demand. The flow starts with null, then
 * forwards a change only when playbackInfo.isSupported() is true and the now-playing parent
 * container matches containerId. Ids are converted through ArtworkMapper in both directions.
 */
package playback.position4

import app.broadcast.BroadcastContainerId
import app.container2.EpisodeIdentifier
import app.nowplaying.MetadataInfo
import app.nowplaying.PlaybackService
import app.playback3.PlaybackType
import app.playback3.Position
import app.playback3.progressFraction
import app.playback4.PlaybackPositionEmitterService
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import app.mapping.ArtworkMapper

class PlaybackPositionSource(
    private val metadataInfo: MetadataInfo,
    private val playbackInfo: PlaybackService,
    private val containerId: BroadcastContainerId,
    private val positionProvider: PlaybackPositionEmitterService,
) : PositionSource {

    override fun observePositions(): Flow<PositionChange?> = positionChanges

    /**
     * Each collector gets its own listener, which is removed when collection ends; trySend results
     * are ignored, so changes that do not fit the buffer are dropped.
     */
    private val positionChanges = callbackFlow {
        trySend(null)

        val listener: (Position) -> Unit = { change ->
            // Only process changes while currently playing
            if (playbackInfo.isSupported()) {
                // Check that the playing item belongs to our container
                if (resolveMediaId(metadataInfo) == containerId.mediaIdentifier.value) {
                    val convertedId = ArtworkMapper.toEpisodeIdentifier(change.playableId)
                    val positionChange = PositionChange(
                        id = convertedId,
                        progress = change.progressFraction(),
                    )
                    trySend(positionChange)
                }
            }
        }

        positionProvider.addListener(listener)
        awaitClose { positionProvider.removeListener(listener) }
    }

    override fun requestPosition(id: EpisodeIdentifier): Position? {
        val compositeKey = ArtworkMapper.toMediaId(id)
        // Always asks for the ON_DEMAND type and passes a null result straight through.
        return positionProvider.getPosition(compositeKey, PlaybackType.ON_DEMAND)
    }

    /**
     * A null anywhere along the chain yields null.
     */
    private fun resolveMediaId(metadataInfo: MetadataInfo): String? =
        metadataInfo.metadata
            ?.parentContainerId
            ?.containerId
            ?.mediaIdentifier
            ?.value
}

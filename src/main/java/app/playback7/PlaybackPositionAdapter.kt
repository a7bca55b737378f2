/*
 * Exposes a PlaybackSession as an IdResolver: find asks the session for a programme's position,
 * using the live play-head seek type for live ids and on-demand otherwise. It then copies
 * position, completion, duration and start time into a PlaybackDataPosition.
 */
package app.playback7

import app.broadcast.ProgrammeId
import app.broadcast.isLive
import app.playback12.PlaybackDataPosition
import listeners.IdResolver
import playback.control.PlaybackSession

class PlaybackPositionAdapter(private val playbackPositionProvider: PlaybackSession) : IdResolver {

    private fun ProgrammeId.resolveType(): PlaybackSession.SeekPositionType {
        return if (isLive) PlaybackSession.SeekPositionType.LIVE_PLAY_HEAD else PlaybackSession.SeekPositionType.ON_DEMAND
    }

    override fun addListener(listener: () -> Unit) = playbackPositionProvider.addStateListener { listener() }

    override fun find(id: ProgrammeId): PlaybackDataPosition? {
        // A null from the session means no known position and is passed straight back as null.
        val position = playbackPositionProvider.resolveRequest(id, id.resolveType())?: return null

        return PlaybackDataPosition(
            position = position.position,
            isComplete = position.isComplete,
            duration = position.duration,
            startTime = position.startTime
        )
    }
}

/*
 * Adapts the play queue service to the queue data source used by episode detail, turning its
 * legacy add result into a Result2.
 */
package app.mapping

import app.broadcast.ProgrammeId
import app.download8.EpisodeDetailException
import app.errors2.NullResultException
import app.playable.Playable
import app.playqueue6.PlayQueueDataSource
import app.playqueue9.PlayQueueService
import result.LegacyResult
import result.Result2

class PlayQueueStatusAdapter(
    private val playQueueService: PlayQueueService
) : PlayQueueDataSource {
    override fun hasNext(): Boolean {
        return playQueueService.currentItem?.id is ProgrammeId.Live
    }

    override fun addToQueue(playable: Playable): Result2<Unit, EpisodeDetailException> {
        // The playable is first converted to the UI episode model that the queue service accepts.
        val legacyResult = playQueueService.addPlayableToQueue(PlayableMapper.toUiEpisode(playable))
        // A failure caused by NullResultException becomes ForbiddenError, any other failure cause
        // becomes UnavailableError, and success carries Unit.
        return when (legacyResult) {
            is LegacyResult.LegacyFailure -> {
                if (legacyResult.cause is NullResultException) {
                    Result2.Failure(EpisodeDetailException.ForbiddenError)
                } else {
                    Result2.Failure(EpisodeDetailException.UnavailableError)
                }
            }
            is LegacyResult.LegacySuccess -> Result2.Success(Unit)
        }
    }

    override fun hasPrevious(): Boolean {
        return playQueueService.currentItem == null
    }

    override fun isEmpty(): Boolean {
        return playQueueService.isCurrentQueueCurated
    }
}

/*
 * Turns a bookmark change for an on-demand playable into an activities service call, then converts
 * the result for the episode detail layer. updateBookmark maps the id through PlayableIdMapper to
 * a ProgrammeId.OnDemand. It puts a playable activity when isBookmarked is true and deletes it
 * when false. Success becomes Success(Unit); failure wraps the cause in
 * EpisodeDetailException.WrappedException.
 */
package app.mapping

import app.broadcast.ProgrammeId
import app.download8.EpisodeDetailException
import app.playable.PlayableId2
import app.rms.PlayableActivitiesService
import app.bookmark.EpisodeDetailBookmarkDataSource
import result.Result2

/**
 * Sets or clears the bookmark on a playable via [PlayableActivitiesService].
 *
 * Maps the playable id to an activity playable before calling the service.
 */
internal class PlayableBookmarkSetter(
    private val activitiesService: PlayableActivitiesService
) : EpisodeDetailBookmarkDataSource {

    override suspend fun updateBookmark(
        playableId: PlayableId2.OnDemandId,
        isBookmarked: Boolean
    ): Result2<Unit, EpisodeDetailException> {
        val onDemand = playableId.toActivityPlayable()
        val outcome = if (isBookmarked) {
            activitiesService.putPlayableActivity(onDemand)
        } else {
            activitiesService.deletePlayableActivity(onDemand)
        }
        return outcome.mapBookmarkOutcome()
    }
}

/**
 * Only the error type changes here, since a bookmark success carries no value back to the caller.
 */
private fun Result2<Unit, Exception>.mapBookmarkOutcome():
    Result2<Unit, EpisodeDetailException> = when (this) {
    is Result2.Success ->
        Result2.Success(Unit)
    is Result2.Failure ->
        Result2.Failure(EpisodeDetailException.WrappedException(cause))
}

private fun PlayableId2.OnDemandId.toActivityPlayable(): ProgrammeId.OnDemand =
    PlayableIdMapper.toDomainPlayableId(this)

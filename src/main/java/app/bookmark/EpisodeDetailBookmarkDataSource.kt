package app.bookmark

import app.download8.EpisodeDetailException
import app.playable.PlayableId2
import result.Result2

interface EpisodeDetailBookmarkDataSource {
    /**
     * Sets the bookmark when isBookmarked is true and clears it otherwise; failures come back as
     * EpisodeDetailException.
     */
    suspend fun updateBookmark(
        playableId: PlayableId2.OnDemandId,
        isBookmarked: Boolean
    ): Result2<Unit, EpisodeDetailException>
}

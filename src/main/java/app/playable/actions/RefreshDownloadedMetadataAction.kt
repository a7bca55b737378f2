/*
 * Refreshes the playable, episode detail, loading and share state, then runs the download use
 * case, one suspend call after another.
 */
package app.playable.actions

import app.loading.LoadingTracker
import app.playable.PlayableRepository
import app.share2.ShareContentViewModel
import episodedetail2.EpisodeDetailRepository

class RefreshDownloadedMetadataAction(
    private val playableRepository: PlayableRepository,
    private val broadcastRepository: EpisodeDetailRepository,
    private val subscriptionRepository: LoadingTracker,
    private val shareMetadataRepository: ShareContentViewModel,
    private val refreshDownloadedMetadataUseCase: DownloadCurrentPlayableUseCase
) {

    /**
     * Each step finishes before the next starts; if one throws, the later ones are skipped.
     */
    suspend fun refresh() {
        playableRepository.refresh()
        broadcastRepository.refresh()
        subscriptionRepository.updateLoadingState()
        shareMetadataRepository.process()
        refreshDownloadedMetadataUseCase.execute()
    }
}

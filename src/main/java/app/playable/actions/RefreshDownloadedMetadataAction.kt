package app.playable.actions

import app.loading.SubscriptionRepository
import app.playable.PlayableRepository
import app.share2.ShareContentRepository
import episodedetail2.EpisodeDetailRepository

class RefreshDownloadedMetadataAction(
    private val playableRepository: PlayableRepository,
    private val broadcastRepository: EpisodeDetailRepository,
    private val subscriptionRepository: SubscriptionRepository,
    private val shareMetadataRepository: ShareContentRepository,
    private val refreshDownloadedMetadataUseCase: RefreshDownloadedMetadataUseCase
) {

    /**
     * Steps run one after another in this order, and the current download step comes last. If any
     * step throws, the remaining steps are skipped.
     */
    suspend fun refresh() {
        playableRepository.refresh()
        broadcastRepository.refresh()
        subscriptionRepository.updateLoadingState()
        shareMetadataRepository.process()
        refreshDownloadedMetadataUseCase.downloadCurrent()
    }
}

/*
 * Turns the injected loading query into share metadata exposed as a read-only state flow. For live
 * and on-demand queries, process suspends until a playable is available. It then asks the factory
 * to build the item, using the playable's primary title as the subject, and emits Loaded. For
 * other queries the flow stays at Loading.
 */
package app.share2

import app.download8.LoadingQuery
import app.download8.ShareMetadataObservable
import app.playable.LoadState
import app.playable.PlayableStateSource
import app.playable.awaitPlayable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ShareContentViewModel(
    private val loadingQuery: LoadingQuery,
    private val playableObservable: PlayableStateSource,
    private val shareMetadataDataSource: ShareContentItemFactory
) : ShareMetadataObservable {
    private val shareStateFlow = MutableStateFlow<LoadState<ShareContentItem>>(LoadState.Loading)

    override val shareMetadata: StateFlow<LoadState<ShareContentItem>> = shareStateFlow.asStateFlow()

    private suspend fun shareService(serviceId: String) {
        // Suspends until a playable is available; the service id comes from the query, while the
        // playable only supplies the subject.
        val currentPlayable = playableObservable.awaitPlayable()
        val item = shareMetadataDataSource.buildForService(serviceId, currentPlayable.primaryTitle)
        shareStateFlow.emit(LoadState.Loaded(item))
    }

    private suspend fun shareContent() {
        val currentPlayable = playableObservable.awaitPlayable()
        val item = shareMetadataDataSource.buildForItem(currentPlayable.id, currentPlayable.primaryTitle)
        shareStateFlow.emit(LoadState.Loaded(item))
    }

    // Only live and on-demand queries produce share metadata; other queries leave the state unchanged.
    suspend fun process() {
        // Binding the property to a local val lets the when branches smart-cast it, so serviceId
        // can be read in the Live branch.
        when (val it = loadingQuery) {
            is LoadingQuery.Future -> {}
            LoadingQuery.Empty -> {}
            is LoadingQuery.Live -> shareService(it.serviceId)
            is LoadingQuery.OnDemand -> shareContent()
        }
    }
}

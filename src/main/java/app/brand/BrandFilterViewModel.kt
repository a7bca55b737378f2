/*
 * Exposes a LiveData page state built from a container repository's state flow, and forwards user
 * actions to that repository and to a reporter. On construction it starts collecting the
 * repository flow, sets a placeholder and launches a load; each emitted result becomes a new UI
 * state. Action methods read the current flow value with first(), narrow it through brandStateOf
 * and brandWithEpisodesOf, then call listeners, reporter methods or repository mutations inside
 * viewModelScope. Callers assign brandClickListener and eventListener; until they do, the no-op
 * objects ignore every call.
 */
package app.brand

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.brand.BrandPageUiState.Failure
import app.brand.BrandPageUiState.Placeholder
import app.container2.BrandState
import app.container2.ContainerEmpty
import app.container2.ContainerViewModel
import app.container2.Episode
import app.container2.EpisodeIdentifier
import app.container2.brandStateOf
import app.container2.brandWithEpisodesOf
import app.share.ShareContentMessageItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import podcast.episodes.EpisodeListActions
import podcast.episodes.EpisodeSortOption
import podcast.episodes.ExperimentScopeListener
import result.Result2
import result.Result2.Failure as Failure2
import result.Result2.Success as Success2

class BrandFilterViewModel(
    private val pageViewReporter: EpisodeListActions,
    private val experimentEventReporter: ExperimentScopeListener,
    private val brandRepository: ContainerViewModel
) : ViewModel() {
    /**
     * Only this class writes this holder; the public state property is a read-only view of it.
     */
    private val uiState = MutableLiveData<BrandPageUiState>()
    val state: LiveData<BrandPageUiState> = uiState
    /**
     * Invoked only from onItemSelected, with the episode whose identifier matched.
     */
    var brandClickListener: (Episode) -> Unit = EmptyBrandListener
    var eventListener: (ShareContentMessageItem) -> Unit = EmptyEventListener

    enum class SortOption {
        latestToOldest,
        oldestToLatest,
        popular
    }

    /**
     * Collection is launched first, then refreshBrands sets Placeholder and launches the load, so
     * the collector is already running when a load can emit.
     */
    init {
        viewModelScope.launch {
            brandRepository.stateFlow.collect(StateCollector())
        }
        refreshBrands()
    }

    private inner class StateCollector : FlowCollector<Result2<BrandState, ContainerEmpty>?> {
        override suspend fun emit(value: Result2<BrandState, ContainerEmpty>?) = emitState(value)

        suspend fun emitState(value: Result2<BrandState, ContainerEmpty>?) {
            // Only Failure2 and Success2 change the UI state. A null value (nothing loaded yet) is ignored.
            if (value is Failure2) {
                uiState.value = Failure
            } else if (value is Success2) {
                // The variant flag is read on each emission, so a change to it appears only with
                // the next emitted value.
                uiState.value = value.payload.toUiState(brandRepository.isVariantEnabled())
            }
        }
    }

    private fun refreshBrands() {
        // Placeholder is set synchronously before the load coroutine starts, so retry shows it at
        // once until the collector writes Success or Failure.
        uiState.value = Placeholder
            viewModelScope.launch {
                brandRepository.loadContainer()
            }
    }

    fun onItemSelected(id: EpisodeIdentifier) {
        viewModelScope.launch {
        // The suspending first waits for the flow's first value, so this reads the latest state
        // rather than a default.
        brandRepository
            .stateFlow
            .first()
            ?.brandStateOf()
            ?.brandWithEpisodesOf()
            ?.let { brand ->
                val episode = brand.episodes.firstOrNull { it.identifier == id }
                // An id that is not in the list does nothing, as does a state that is not
                // brand-with-episodes, because the chain then yields null.
                if (episode != null) {
                    brandClickListener.invoke(episode)
                    // The position comes from the same snapshot that supplied the episode.
                    pageViewReporter.onPlayEpisode(id, brand.indexOfEpisode(id))
                }
            }
            }
    }

    fun selectItem(id: EpisodeIdentifier) {
        viewModelScope.launch {
        brandRepository
            .stateFlow
            .first()
            ?.brandStateOf()
            ?.brandWithEpisodesOf()
            ?.let { brand ->
                val episodeId = id
                // The position is computed once and passed to whichever reporter call runs.
                val position = brand.indexOfEpisode(episodeId)
                // Unsaved items are reported, then toggled; saved ones reload playback before reporting.
                when {
                    !brandRepository.isItemSaved(episodeId) ->
                        pageViewReporter.onRemoveEpisode(
                            episodeIdentifier = episodeId,
                            position = position
                        ).also {
                            // Because this sits in also, toggleSaved runs only after the reporter
                            // call returns.
                            brandRepository.toggleSaved(episodeId)
                        }

                    else -> {
                            brandRepository.reloadPlayback()
                        pageViewReporter.onDownloadEpisode(
                            episodeIdentifier = episodeId,
                            position = position
                        )
                    }
                }
            }
            }
    }

    fun loadFavorites() {
        viewModelScope.launch {
        brandRepository.refreshCurrentPage()
    }
}

    /**
     * The play-all call happens only for BrandWithEpisodes, but selectItem runs in every case,
     * including a null state.
     */
    fun deselectItem(id: EpisodeIdentifier) {
        viewModelScope.launch {
            brandRepository
                .stateFlow
                .first()
                ?.brandStateOf()
                ?.let { state ->
                    when (state) {
                        is BrandState.BrandWithEpisodes -> {
                            val request = state.action
                            pageViewReporter.onPlayAllClicked(request)
                        }
                        else -> {}
                    }
                }
            // selectItem launches its own coroutine and reads the flow again, so it can see a
            // newer state than the block above.
            selectItem(id)
        }
    }

    fun retry() {
        refreshBrands()
    }

    fun reportExperimentEvent() {
        experimentEventReporter.onEntered()
    }

    fun reportShare(shareDestination: String?) {
        pageViewReporter.onShare(shareDestination)
    }

    fun refreshEvents() {
        viewModelScope.launch {
        // The refresh call runs before the flow is read, so it fires even when there is no share
        // content to deliver.
        pageViewReporter.onRefresh()
        brandRepository
            .stateFlow
            .first()
            ?.brandStateOf()
            ?.shareContent
            ?.let { eventListener(it) }
            }
    }

    fun reportPageOpened() {
        pageViewReporter.onRetry()
    }

    fun reportPageClosed() {
        pageViewReporter.onBookmarkToggle()
    }

    fun setSortOrder(sortByIndex: Int) {
        // The index follows declaration order: 0 is latestToOldest, 1 is oldestToLatest and 2 is
        // popular. Any other value throws before anything is launched.
        val sortOption = SortOption.values()[sortByIndex]
        viewModelScope.launch {
            brandRepository.loadContainer(
                sortBy = when (sortOption) {
                    // For example, index 0 loads with "-chronological" and reports NEWEST.
                    SortOption.latestToOldest -> "-chronological"
                    SortOption.oldestToLatest -> "chronological"
                    SortOption.popular -> "popular"
                }
            )
        }
        // This runs synchronously and does not wait for the launched load.
        pageViewReporter.onSortChanged(sortOption.toReportSortOrder())
    }

    fun refreshFilterState() {
        viewModelScope.launch {
            brandRepository
                .stateFlow
                .first()
                ?.brandStateOf()
                ?.let { state ->
                    pageViewReporter.onSubscriptionChanged(!state.isSubscribed)
                }
            // The toggle runs even when the flow holds no brand state.
            brandRepository.toggleSubscription()
        }
    }

    /**
     * This default listener does nothing with calls made before the screen assigns its own
     * listener.
     */
    private object EmptyBrandListener : (Episode) -> Unit {
        override fun invoke(episode: Episode) = Unit
    }

    private object EmptyEventListener : (ShareContentMessageItem) -> Unit {
        override fun invoke(item: ShareContentMessageItem) = Unit
    }

    /**
     * Each SortOption maps to exactly one reporter sort value, matching the mapping in
     * setSortOrder.
     */
    fun SortOption.toReportSortOrder(): EpisodeSortOption = when (this) {
        SortOption.latestToOldest -> EpisodeSortOption.NEWEST
        SortOption.oldestToLatest -> EpisodeSortOption.OLDEST
        SortOption.popular -> EpisodeSortOption.MOST_POPULAR
    }

    fun reportImpression() {
        pageViewReporter.onDownload()
    }
}

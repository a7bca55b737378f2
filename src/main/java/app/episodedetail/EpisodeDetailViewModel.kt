/*
 * Connects the episode detail use cases to the screen. At construction it starts collecting domain
 * episode detail states, maps each one through EpisodeDetailUiStateMapper into an EpisodeUiState,
 * and asks the load use case to refresh. A separate screen state carries only Loading or
 * Dismissed, and the click handlers pass straight through to use cases.
 */
package app.episodedetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.action.EpisodeDetailUiStateMapper
import app.download8.EpisodeDetailState as EpisodeDetailDomainState
import app.download8.EpisodeDetailUseCases
import app.episode.ui.EpisodeUiState
import kotlinx.coroutines.launch

class EpisodeDetailViewModel(
    private val episodeDetailDomain: EpisodeDetailUseCases,
    private val uiStateAdapter: EpisodeDetailUiStateMapper,
) : ViewModel() {

    /**
     * Starts as Loading, so observers receive Loading before any other value.
     */
    private val state = MutableLiveData<EpisodeDetailState>(EpisodeDetailState.Loading)
    val stateObservable: LiveData<EpisodeDetailState> = state

    /**
     * Holds no value until the first domain state has been mapped.
     */
    private val uiState = MutableLiveData<EpisodeUiState>()
    val uiStateObservable: LiveData<EpisodeUiState> = uiState

    init {
        observeDetailState()
        observePlayerStatus()
    }

    private fun observeDetailState() {
        viewModelScope.launch {
            episodeDetailDomain.episodeDetailStateObservable.states().collect { episodeDetailState ->
                updateUiState(episodeDetailState)
            }
        }
    }

    fun observePlayerStatus() {
        viewModelScope.launch {
            episodeDetailDomain.loadEpisodeDetailUseCase.refresh()
        }
    }

    /**
     * postValue hands the value to the main thread; if several values arrive before that thread
     * runs, observers see only the latest.
     */
    private fun updateUiState(episodeDetailState: EpisodeDetailDomainState) {
        uiState.postValue(uiStateAdapter.toUiState(episodeDetailState))
    }

    fun loadEpisodeDetails() {
        state.postValue(EpisodeDetailState.Loading)
    }

    fun onDownloadClicked() {
        episodeDetailDomain.retryDownloadUseCase.execute()
    }

    fun onShareClicked() {
        episodeDetailDomain.reportMoreOptionsPageViewDismissedEventUseCase.reportMainPage()
    }

    fun dismiss() {
        state.postValue(EpisodeDetailState.Dismissed)
    }

    /**
     * Runs in viewModelScope, so the play call is cancelled if the ViewModel is cleared first.
     */
    fun play(navigateToPlayer: () -> Unit) {
        viewModelScope.launch {
            episodeDetailDomain.playUseCase.execute(navigateToPlayer)
        }
    }
}

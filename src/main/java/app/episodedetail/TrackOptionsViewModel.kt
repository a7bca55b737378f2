package app.episodedetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import moreoptions.TrackMoreOptionsCommercialLinksUiState
import moreoptions.TrackMoreOptionsUiState

class TrackOptionsViewModel : ViewModel() {

    private val state = MutableLiveData<TrackMoreOptionsUiState>()
    val stateObservable: LiveData<TrackMoreOptionsUiState> = state

    fun loadTrackOptions(trackOptions: app.episodedetail.TrackOptions) {
        // Converts to moreoptions.TrackMoreOptionsCommercialLinksUiState, a separate type with the
        // same fields. Order is kept, and an empty list stays empty.
        val commercialLinks = trackOptions.commercialLinks.map {
            TrackMoreOptionsCommercialLinksUiState(it.label, it.link)
        }
        val uiState = TrackMoreOptionsUiState(
            trackOptions.artist,
            trackOptions.trackName,
            commercialLinks
        )
        state.postValue(uiState)
    }
}

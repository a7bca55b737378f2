package app.episodedetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import moreoptions.TrackOptionsUiState

class TrackOptionsViewModel : ViewModel() {

    private val state = MutableLiveData<TrackOptionsUiState>()
    val stateObservable: LiveData<TrackOptionsUiState> = state

    fun loadTrackOptions(trackOptions: app.episodedetail.TrackOptions) {
        // Converts to moreoptions.CommercialLink, a separate type with the same name. Order is
        // kept, and an empty list stays empty.
        val commercialLinks = trackOptions.commercialLinks.map {
            moreoptions.CommercialLink(it.label, it.link)
        }
        val uiState = TrackOptionsUiState(
            trackOptions.artist,
            trackOptions.trackName,
            commercialLinks
        )
        state.postValue(uiState)
    }
}

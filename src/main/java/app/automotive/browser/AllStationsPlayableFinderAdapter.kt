package app.automotive.browser

import app.rms.ModulesFetcher
import media.search.core.SearchResultCallback
import media.search.model.SearchResultItem
import media.search.provider.SearchCandidateProvider
import media.search.provider.playables
import media.search.provider.toContentException
import result.Result2

/**
 * Offers every station of the all stations list to a voice search. A station also matches by the
 * title of its station.
 */
class AllStationsPlayableFinderAdapter(
    private val allStationsService: ModulesFetcher,
) : SearchCandidateProvider {
    override suspend fun search(query: String, callback: SearchResultCallback) {
        when (val result = allStationsService.fetchModules()) {
            is Result2.Success -> callback.onResult(
                Result2.Success(
                    result.payload.playables().map { station ->
                        SearchResultItem(station, station.stationMetadata?.title)
                    }
                )
            )
            is Result2.Failure -> callback.onResult(Result2.Failure(result.cause.toContentException()))
        }
    }
}

/*
 * Drives the screen by calling refresh, which publishes Loading, loads sections on the injected
 * dispatcher and publishes Loaded or Error to the state flow, which starts at Init. The other
 * methods forward impression, click and page events to the stats service, and content builds a
 * header each time it is read.
 */
package app.foryou

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cards.ForYouResponse
import app.cards.HeaderComponentData
import app.soltanex.UnauthorizedException
import app.home.HeaderComponentProvider
import app.home.SectionRepository
import app.stats.StatsData
import app.stats.StatsService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ForYouViewModel(
    private val statsService: StatsService,
    private val repository: SectionRepository,
    private val headerComponentProvider: HeaderComponentProvider,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ViewModel() {
    val state: MutableStateFlow<ForYouState> = MutableStateFlow(ForYouState.Init)

    /**
     * Because this is a getter, each read calls createHeader again instead of keeping one header.
     */
    val content: HeaderComponentData
        get() = headerComponentProvider.createHeader()

    fun logImpression(statsData: StatsData) {
        statsService.trackItemImpression(
            statsData.sectionId,
            statsData.contentId,
            statsData.row,
            statsData.column
        )
    }

    fun logClick(statsData: StatsData) {
        statsService.trackItemClick(
            statsData.sectionId,
            statsData.contentId,
            statsData.row,
            statsData.column
        )
    }

    fun onScreenStart() = statsService.trackPageLoad("for.you.screen")

    fun onScreenStop() = statsService.trackForYouPage("for.you.screen")

    fun refresh(forceRefresh: Boolean = false) {
        viewModelScope.launch {
            state.emit(ForYouState.Loading)
            // Loading is emitted before the switch to the dispatcher, so observers see it before
            // the load begins.
            withContext(dispatcher) {
                // When forceRefresh is true the cache is skipped; the default of false lets the
                // repository use its cache.
                repository.loadSections(useCache = !forceRefresh)
                    .onSuccess {
                        state.emit(ForYouState.Loaded(ForYouResponse(it)))
                    }
                    .onFailure {
                        // Only an UnauthorizedException maps to NoNetwork; any other throwable,
                        // network failures included, maps to Server.
                        if (it is UnauthorizedException) {
                            state.emit(ForYouState.Error(ErrorReason.NoNetwork))
                        } else {
                            state.emit(ForYouState.Error(ErrorReason.Server))
                        }
                    }
            }
        }
    }
}

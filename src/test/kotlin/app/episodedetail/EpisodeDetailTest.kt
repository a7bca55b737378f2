package app.episodedetail

import android.os.Looper
import app.download8.LoadingQuery
import app.episode.ui.EpisodeUiState
import app.start.AppScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/** Episode detail (job 11): the Compose page's view model, from the loader the started app holds, shows a catalogue episode. */
@RunWith(RobolectricTestRunner::class)
class EpisodeDetailTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun showsTheCatalogueEpisodesTitles() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            AppScreen.launch()
            val app = AppScreen.dependencies()
            val page = app.episodeRepository.createViewModelFactory(LoadingQuery.OnDemand("e_science_1"), null)
                .create(EpisodeDetailViewModel::class.java)
            // The page's download interruption state is debounced (100 ms of the main looper's clock), so the clock is moved on.
            assertTrue(AppScreen.waitUntil {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                page.uiStateObservable.value is EpisodeUiState.Loaded
            })
            val shown = page.uiStateObservable.value as EpisodeUiState.Loaded
            assertEquals(listOf("Curious Matter", "Why bread rises"), listOf(shown.primaryTitle, shown.secondaryTitle))
        } finally {
            server.stop()
        }
    }
}

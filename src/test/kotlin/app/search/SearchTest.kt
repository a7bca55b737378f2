package app.search

import androidx.lifecycle.ViewModelProvider
import app.container4.SearchViewModel
import app.start.AppScreen
import com.quarator.sounds.SoundsApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** Search (job 12): a query in the Search tab's view model (made by the app's factory) goes to the server's search; its matches come back as modules. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun aQueryFromTheSearchTabListsOnlyTheMatchingEpisode() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            val app = (activity.application as SoundsApplication).currentContent!!
            val search = ViewModelProvider(activity, app.viewFactory)[SearchViewModel::class.java]
            search.updateQuery("bread", false)
            assertTrue(AppScreen.waitUntil { search.loadState == SearchViewModel.LoadState.LOADED && search.query == "bread" })
            assertEquals(listOf("episode_search"), search.moduleViewModels.map { it.id })
            assertEquals(1, search.moduleViewModels.single().items?.size)
        } finally {
            server.stop()
        }
    }
}

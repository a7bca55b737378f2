package app.search

import androidx.lifecycle.ViewModelProvider
import app.container4.SearchViewModel
import app.identity.whileSignedInOnTheWebPage
import app.searchhistory2.SearchHistoryRepositoryImpl
import app.settings.SettingsRoute
import app.sounds.ui.SearchFragment
import app.start.AppScreen
import com.google.android.material.tabs.TabLayout
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.searchhistory.data.persistence.SearchDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import search.terms.SearchTerm
import stubserver.StubServer
import java.time.Instant

/** Search: a query in the Search tab's view model (made by the app's factory) goes to the server's search; its matches come back as modules. */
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

    /** A search that fails once the listener has typed a newer one leaves the newer one's results, with no failure shown. */
    @Test
    fun anEarlierSearchFailingAfterANewerQueryShowsNoFailure() {
        var server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            val app = (activity.application as SoundsApplication).currentContent!!
            val search = ViewModelProvider(activity, app.viewFactory)[SearchViewModel::class.java]
            assertTrue(AppScreen.waitUntil { search.loadState == SearchViewModel.LoadState.LOADED })
            val shown = mutableListOf<SearchViewModel.LoadState>()
            val screen = search.onStateChanged
            search.onStateChanged = { shown += search.loadState; screen?.invoke() }
            server.stop()
            search.updateQuery("toast", false)
            // The refused request's failure waits for the main thread, which runs again only below.
            Thread.sleep(1000)
            server = StubServer.start(StubServer.configuredPort())
            search.updateQuery("bread", false)
            assertTrue(AppScreen.waitUntil { search.loadState == SearchViewModel.LoadState.LOADED && search.query == "bread" })
            assertTrue(SearchViewModel.LoadState.FAILED !in shown)
        } finally {
            server.stop()
        }
    }

    /** A search kept while signed in is gone from the search history, and the search page's query, once the listener signs out. */
    @Test
    fun signingOutClearsTheSearchHistory() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            val history = SearchHistoryRepositoryImpl(SearchDatabase.getDatabase(activity.applicationContext))
            fun terms() = runBlocking(Dispatchers.IO) { history.getSearchTerms().first() }
            val search = ViewModelProvider(activity, AppScreen.dependencies().viewFactory)[SearchViewModel::class.java]
            whileSignedInOnTheWebPage(AppScreen.dependencies().serviceLocator.activityTracker) {
                runBlocking(Dispatchers.IO) { history.insertSearchTerm(SearchTerm("bread", Instant.ofEpochMilli(1000))) }
                assertEquals(1, terms().size)
                search.updateQuery("bread", false)
            }
            assertTrue(AppScreen.waitUntil { terms().isEmpty() })
            assertTrue(search.query, AppScreen.waitUntil { search.query == "" && search.loadState == SearchViewModel.LoadState.LOADED })
        } finally {
            server.stop()
        }
    }

    /** The Search page's view made again on the same fragment, as a fragment manager does when it comes back to it, is shown as before. */
    @Test
    fun theSearchPageShowsAgainWhenItsViewIsMadeAgain() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            activity.findViewById<TabLayout>(R.id.tab_layout)!!.getTabAt(1)!!.view.performClick()
            val page = SettingsRoute.waitForScreen<SearchFragment>(activity)!!
            page.parentFragmentManager.beginTransaction().detach(page).commitNow()
            page.parentFragmentManager.beginTransaction().attach(page).commitNow()
            assertTrue(AppScreen.waitUntil { page.view?.isShown == true })
        } finally {
            server.stop()
        }
    }
}

package app.categoryindex

import androidx.lifecycle.ViewModelProvider
import app.container4.CategoryIndexViewModel
import app.container4.ContainerViewModel
import app.messages.ShowCategoryIndexPageMessage
import app.start.AppScreen
import app.start.Touch
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import result.LegacyResult
import stubserver.StubServer

/**
 * Category index (job 8): the page's module list, made by the app's factory, comes from categoriesIndexPath; the page opened in a tab
 * shows it, and a tap on a category's row opens that category.
 */
@RunWith(RobolectricTestRunner::class)
class CategoryIndexTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun listsTheCategoriesThenOneModuleACategory() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            val app = AppScreen.dependencies()
            val page = ViewModelProvider(activity, app.viewFactory)[CategoryIndexViewModel::class.java].moduleListViewModel
            var modules: List<ContainerViewModel>? = null
            page.loadModules({ if (it is LegacyResult.LegacySuccess) modules = it.payload }, null)
            assertTrue(AppScreen.waitUntil { modules != null })
            assertEquals(listOf("Categories", "Music", "Factual"), modules!!.map { it.title })
            AppScreen.tabs(activity).messageHandler.handleMessage(ShowCategoryIndexPageMessage(JourneyCurrentState(Page(PageType.LISTEN))))
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Factual"))
            // A tap on the "Factual" row opens that category's page with its shows.
            assertTrue(Touch.tap(activity, "Factual"))
            assertTrue(server.requests.toString(), AppScreen.waitUntil { "GET /rms/containers/urn:bbc:radio:category:factual" in server.requests })
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Curious Matter"))
        } finally {
            server.stop()
        }
    }
}

package app.categoryindex

import androidx.recyclerview.widget.RecyclerView
import app.start.AppScreen
import app.start.Touch
import com.quarator.sounds.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * Category index: "View all" on Listen's categories module opens the index, whose modules come from categoriesIndexPath,
 * and a tap on a category's row opens that category.
 */
@RunWith(RobolectricTestRunner::class)
class CategoryIndexTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun listensCategoriesViewAllOpensTheIndexWhoseRowOpensACategory() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Podcasts", 90_000))
            // Listen's last module lists the top categories and links to the index.
            val listen = activity.findViewById<RecyclerView>(R.id.recycler_view_2)
            assertTrue(AppScreen.waitUntil { listen.scrollBy(0, 300); "View all" in AppScreen.texts(activity) })
            assertTrue(Touch.tap(activity, "View all"))
            assertTrue(server.requests.toString(), AppScreen.waitUntil { "GET /rms/categories" in server.requests })
            // The index takes Listen's place.
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitUntil { AppScreen.texts(activity).let { "Shows to try" !in it && "Categories" in it } })
            // A tap on the "Factual" row opens that category's page with its shows.
            assertTrue(Touch.tap(activity, "Factual"))
            assertTrue(server.requests.toString(), AppScreen.waitUntil { "GET /rms/containers/urn:bbc:radio:category:factual" in server.requests })
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Curious Matter"))
        } finally {
            server.stop()
        }
    }
}

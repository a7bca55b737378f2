package app.brand

import androidx.recyclerview.widget.RecyclerView
import app.start.AppScreen
import app.start.Touch
import com.google.android.material.tabs.TabLayout
import com.quarator.sounds.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import java.io.File

/** The brand page (job 9) as a listener opens it: a tap on a show's row in the Podcasts tab. */
@RunWith(RobolectricTestRunner::class)
class BrandRowTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun aShowsRowOpensItsPageWithItsEpisodes() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Podcasts", 90_000))
            activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(4)!!.view.performClick()
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Curious Matter"))
            assertTrue(Touch.tap(activity, "Curious Matter"))
            assertTrue(server.requests.toString(), AppScreen.waitUntil { "GET /rms/containers/urn:bbc:radio:brand:b_science" in server.requests })
            // The brand's header fills the small screen: its episode rows come into view as the page scrolls down.
            val page = activity.findViewById<RecyclerView>(R.id.recycler_view)
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitUntil { page.scrollBy(0, 300); "Why bread rises" in AppScreen.texts(activity) })
            AppScreen.screenshot(activity, File("target/brand-from-row.png"))
        } finally {
            server.stop()
        }
    }
}

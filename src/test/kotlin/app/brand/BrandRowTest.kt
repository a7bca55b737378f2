package app.brand

import app.start.AppScreen
import app.start.Touch
import com.google.android.material.tabs.TabLayout
import com.quarator.sounds.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import stubserver.StubServer
import java.io.File

/** The brand page as a listener opens it, a tap on a show's row in the Podcasts tab, and sorts its episodes oldest first. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BrandRowTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun aShowsRowOpensItsPageWhereSortingPutsTheOldestEpisodeFirst() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Podcasts", 90_000))
            activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(4)!!.view.performClick()
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Curious Matter"))
            assertTrue(Touch.tap(activity, "Curious Matter"))
            assertTrue(server.requests.toString(), AppScreen.waitUntil { "GET /rms/containers/urn:bbc:radio:brand:b_science" in server.requests })
            // The brand's header fills the small screen: the episode list's sort control and first row come into view as the page scrolls down.
            val episodes = listOf("How magnets stick", "Why bread rises")
            fun firstEpisode() = Touch.composeTexts().firstOrNull { it in episodes }
            assertTrue(Touch.composeTexts().toString(), AppScreen.waitWithClock(100) { Touch.scrollCompose(100f); firstEpisode() != null })
            assertEquals("How magnets stick", firstEpisode())
            // The sort menu's popup watches its place on the screen every frame: frames then come only as the clock moves, as on a device.
            ShadowChoreographer.setPaused(true)
            assertTrue(Touch.tapCompose("Sort by"))
            assertTrue(Touch.composeTexts().toString(), AppScreen.waitWithClock(100) { Touch.tapCompose("Oldest first") })
            assertTrue(Touch.composeTexts().toString(), AppScreen.waitWithClock(100) { firstEpisode() == "Why bread rises" })
            AppScreen.screenshot(activity, File("target/brand-sorted.png"))
        } finally {
            server.stop()
        }
    }
}

/*
 * Three tests launch the app under Robolectric against the stub server. The first checks the start
 * screen's tabs and Listen modules; the second taps a New episodes row to open its episode; the
 * third goes from the error screen to the tabs by retrying. Each test stops its own server in
 * finally, so a failed assertion still frees the port.
 */
package app.start

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.container4.ListenViewModel
import com.quarator.sounds.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * These are in the tab bar's order; the first test needs all of them shown and the error test
     * needs none of them.
     */
    private val tabs = listOf("Listen", "Search", "My Sounds", "Music", "Podcasts")

    /** Koin keeps one application a process; each test's app is a new process. */
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun startsOnListenWithTheTabBarAndTheServersModules() {
        // The server is up before launch so the app's first requests are answered, whereas the
        // last test launches first to get the error.
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Podcasts"))
            assertTrue(AppScreen.texts(activity).containsAll(tabs))
            // The activity's own provider returns the view model the screen already uses, not a
            // new one.
            val moduleList = ViewModelProvider(activity)[ListenViewModel::class.java].getModuleList()
            // Modules arrive asynchronously, so the list is read only once it has filled.
            assertTrue(AppScreen.waitUntil { moduleList.currentModules().isNotEmpty() })
            val modules = moduleList.currentModules()
            assertTrue(modules.map { it.id }.toString(), modules.map { it.id }.containsAll(listOf("listen_live", "latest", "shows")))
            assertEquals("New episodes", modules.single { it.id == "latest" }.title)
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Evening Concert"))
        } finally {
            server.stop()
        }
    }

    /** Listen scrolled to its second module, "New episodes"; a tap on a row opens that episode's page. */
    @Test
    fun scrolledToNewEpisodesARowOpensItsEpisode() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Podcasts", 90_000))
            val listen = activity.findViewById<RecyclerView>(R.id.recycler_view_2)
            // Each poll scrolls 300 px further before it looks, so the list keeps moving until the
            // row is shown.
            assertTrue(AppScreen.waitUntil { listen.scrollBy(0, 300); "Tuesday: storm warning" in AppScreen.texts(activity) })
            assertTrue(AppScreen.texts(activity).contains("New episodes"))
            AppScreen.screenshot(activity, File("target/listen-new-episodes.png"))
            assertTrue(Touch.tap(activity, "Tuesday: storm warning"))
            // The app's request for that episode's playable proves the tap opened it, and
            // startsWith lets any suffix follow the urn.
            assertTrue(server.requests.toString(), AppScreen.waitUntil { server.requests.any { it.startsWith("GET /rms/playables/urn:bbc:radio:episode:e_breakfast_2") } })
            // The episode page debounces its download state on the main looper's clock, which moves on as on a device.
            assertTrue(Touch.composeTexts().toString(), AppScreen.waitWithClock(100) { "Tuesday: storm warning" in Touch.composeTexts() })
        } finally {
            server.stop()
        }
    }

    @Test
    fun withoutTheServerShowsTheErrorAndRetryReachesTheTabs() {
        val activity = AppScreen.launch()
        assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Something went wrong"))
        assertTrue(AppScreen.texts(activity).none { it in tabs })
        val server = StubServer.start(StubServer.configuredPort())
        try {
            // Clicking this view starts again, this time against the running server.
            activity.findViewById<android.view.View>(R.id.third_slot).performClick()
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Podcasts"))
        } finally {
            server.stop()
        }
    }
}

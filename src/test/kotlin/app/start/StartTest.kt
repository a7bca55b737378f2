package app.start

import androidx.lifecycle.ViewModelProvider
import app.container4.ModuleListViewModel4
import com.quarator.sounds.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val tabs = listOf("Listen", "Search", "My Sounds", "Music", "Podcasts")

    /** Koin keeps one application a process; each test's app is a new process. */
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun startsOnListenWithTheTabBarAndTheServersModules() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Podcasts"))
            assertTrue(AppScreen.texts(activity).containsAll(tabs))
            val moduleList = ViewModelProvider(activity)[ModuleListViewModel4::class.java].getModuleList()
            assertTrue(AppScreen.waitUntil { moduleList.currentModules().isNotEmpty() })
            val modules = moduleList.currentModules()
            assertTrue(modules.map { it.id }.toString(), modules.map { it.id }.containsAll(listOf("listen_live", "latest", "shows")))
            assertEquals("New episodes", modules.single { it.id == "latest" }.title)
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Evening Concert"))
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
            activity.findViewById<android.view.View>(R.id.third_slot).performClick()
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Podcasts"))
        } finally {
            server.stop()
        }
    }
}

package app.flags

import app.flags.ui.FlagListItem
import app.flags.ui.FlagViewModel
import app.flags.ui.FlagsViewModel
import app.start.AppScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class FlagsTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun forcingARemoteFlagOnInTheDebugMenuIsKept() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            val dependencies = AppScreen.dependencies()
            val factory = dependencies.viewFactory

            val items = factory.create(FlagsViewModel::class.java).items
            items.observeForever { }
            assertTrue(AppScreen.waitUntil { items.value != null })
            val jwt = items.value!!.filterIsInstance<FlagListItem.Flag>().single { it.id.value == "JWT_FOR_LIVE_STREAMS" }
            val flag = factory.create(FlagViewModel::class.java)
            flag.options.observeForever { }
            flag.selectFlag(jwt)
            assertTrue(AppScreen.waitUntil { flag.options.value != null })
            assertEquals("remote-config", flag.options.value!!.single { it.isSelected }.id.value)

            flag.selectOption(jwt, flag.options.value!!.single { it.id.value == "enabled" })

            val reopened = factory.create(FlagViewModel::class.java)
            reopened.options.observeForever { }
            reopened.selectFlag(jwt)
            assertTrue(AppScreen.waitUntil { reopened.options.value != null })
            assertEquals("enabled", reopened.options.value!!.single { it.isSelected }.id.value)
        } finally {
            server.stop()
        }
    }
}

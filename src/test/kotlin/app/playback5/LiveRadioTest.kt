package app.playback5

import app.start.AppScreen
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** Live radio (jobs 13, 14): tapping play on a station in Listen's "On now" row fetches its stream, whose manifest the player reads. */
@RunWith(RobolectricTestRunner::class)
class LiveRadioTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun playOnAStationFetchesItsStreamForThePlayer() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "On now"))
            val onNow = AppScreen.waitUntil { AppScreen.described(activity.window.decorView).any { it.contentDescription.startsWith("Accessibility play") } }
            val buttons = AppScreen.described(activity.window.decorView)
            assertTrue(AppScreen.texts(activity).toString() + buttons.map { it.contentDescription }, onNow)
            val play = buttons.first { it.contentDescription.startsWith("Accessibility play") }
            fun streamFetched() = server.requests.any { "mediaselector" in it || "tokens" in it }
            assertFalse(streamFetched())
            play.performClick()
            val fetched = AppScreen.waitUntil { streamFetched() }
            assertTrue(play.contentDescription.toString() + server.requests, fetched)
            // the player's thread works to the device clock, which Robolectric moves only when told (see InterruptionTest)
            assertTrue(server.requests.toString(), AppScreen.waitWithClock { server.requests.any { it.startsWith("GET /media/") && it.endsWith(".mpd") } })
        } finally {
            server.stop()
        }
    }
}

package app.playback5

import app.start.AppScreen
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * Live radio: a tap on the station at the centre of Listen's dial ("On now") plays that station live: its
 * stream token (the config's jwtLiveStreams), its stream, whose manifest the player reads, and what is on air now.
 */
@RunWith(RobolectricTestRunner::class)
class LiveRadioTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun aStationTappedOnTheDialPlaysLive() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            val tapped = AppScreen.tapOnNowPlay(activity)
            assertTrue(AppScreen.texts(activity).toString(), tapped)
            // the player's thread works to the device clock, which Robolectric moves only when told (see InterruptionTest)
            assertTrue(server.requests.toString(), AppScreen.waitWithClock { server.requests.any { it.startsWith("GET /media/harbour_fm-") && it.endsWith(".mpd") } })
            assertTrue(server.requests.toString(), server.requests.containsAll(listOf("GET /rms/tokens/harbour_fm", "GET /rms/broadcasts/harbour_fm")))
            assertTrue(server.requests.toString(), server.requests.any { it.startsWith("GET /mediaselector/") && it.endsWith("/harbour_fm") })
            assertTrue(AppScreen.dependencies().serviceLocator.playbackService.currentMetadata!!.isLive)
        } finally {
            server.stop()
        }
    }
}

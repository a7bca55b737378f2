package app.playback5

import android.view.View
import android.view.ViewGroup
import app.start.AppScreen
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** Live radio (job 13): tapping play on a station in Listen's "On now" row fetches that station's stream for the player. */
@RunWith(RobolectricTestRunner::class)
class LiveRadioTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    private fun described(view: View): List<View> =
        (if (view.contentDescription?.isNotEmpty() == true) listOf(view) else emptyList()) +
            if (view is ViewGroup) (0 until view.childCount).flatMap { described(view.getChildAt(it)) } else emptyList()

    @Test
    fun playOnAStationFetchesItsLiveStream() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "On now"))
            val onNow = AppScreen.waitUntil { described(activity.window.decorView).any { it.contentDescription.startsWith("Accessibility play") } }
            val buttons = described(activity.window.decorView)
            assertTrue(AppScreen.texts(activity).toString() + buttons.map { it.contentDescription }, onNow)
            val play = buttons.first { it.contentDescription.startsWith("Accessibility play") }
            fun streamFetched() = server.requests.any { "mediaselector" in it || "tokens" in it }
            assertFalse(streamFetched())
            play.performClick()
            val fetched = AppScreen.waitUntil { streamFetched() }
            assertTrue(play.contentDescription.toString() + server.requests, fetched)
        } finally {
            server.stop()
        }
    }
}

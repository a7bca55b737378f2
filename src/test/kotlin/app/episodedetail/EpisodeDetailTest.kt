package app.episodedetail

import android.content.Intent
import android.net.Uri
import app.start.AppScreen
import app.start.Touch
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File

/** Episode detail: a link to a catalogue episode opens its page, which shows its titles and, further down, its tracklist. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EpisodeDetailTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun anEpisodesPageShowsItsTitlesAndItsTracks() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch(Intent(Intent.ACTION_VIEW, Uri.parse("sounds://127.0.0.1/sounds/play/e_breakfast_1")))
            assertTrue(AppScreen.waitWithClock(100) { "Monday: sea shanties and synth pop" in Touch.composeTexts() })
            // Checked once, without waiting, because it is expected on screen as soon as the
            // episode title is.
            assertTrue("The Harbour Breakfast" in Touch.composeTexts())
            // Each poll scrolls down 300 more before reading, so a track lower on the page is
            // reached over several polls; the track name is the failure message.
            for (track in listOf("Harbour Lights", "Neon Tide", "Slow Boat")) assertTrue(track, AppScreen.waitWithClock(100) { Touch.scrollCompose(300f); track in Touch.composeTexts() })
            AppScreen.screenshot(activity, File("target/episode-tracklist.png"))
        } finally {
            server.stop()
        }
    }
}

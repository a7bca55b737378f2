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
import stubserver.StubServer

/**
 * Bookmark: bookmarking from the episode page's More Options reaches the server, and the same page's
 * More Options then offers the bookmark's removal, whose tap the server takes.
 */
@RunWith(RobolectricTestRunner::class)
class BookmarkTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun moreOptionsShowsTheNewBookmarkStateOnTheSamePage() {
        val server = StubServer.start(StubServer.configuredPort())
        val urn = "urn:bbc:radio:episode:e_breakfast_1"
        try {
            val activity = AppScreen.launch(Intent(Intent.ACTION_VIEW, Uri.parse("sounds://127.0.0.1/sounds/play/e_breakfast_1")))
            assertTrue(AppScreen.waitWithClock(100) { Touch.tapCompose("More options") } && AppScreen.waitWithClock(100) { Touch.tapCompose("Bookmark") })
            assertTrue(AppScreen.waitWithClock(100) { "POST /rms/activities" in server.requests && "Bookmark" !in Touch.composeTexts() })

            // More Options is tapped again until its menu shows: a tap while the last menu still closes opens none.
            assertTrue(AppScreen.waitWithClock(100) { Touch.tapCompose("More options"); Touch.tapCompose("Remove bookmark") })
            assertTrue(AppScreen.waitWithClock(100) { "DELETE /rms/activities/$urn" in server.requests })
            assertTrue(AppScreen.waitWithClock(100) { Touch.tapCompose("More options"); "Bookmark" in Touch.composeTexts() })
        } finally {
            server.stop()
        }
    }
}

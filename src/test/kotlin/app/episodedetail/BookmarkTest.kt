package app.episodedetail

import android.content.Intent
import android.net.Uri
import app.start.AppScreen
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * Bookmark (job 23): bookmarking from the episode page's More Options reaches the server, and the same page's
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
            assertTrue(ShownNodes.waitFor(activity, "More Options"))
            assertTrue(ShownNodes.tap(activity, "More Options") && ShownNodes.waitFor(activity, "Not Bookmarked"))
            assertTrue(ShownNodes.tap(activity, "Not Bookmarked"))
            assertTrue(AppScreen.waitWithClock(100) { "POST /rms/activities" in server.requests && "Not Bookmarked" !in ShownNodes.texts(activity) })

            assertTrue(ShownNodes.tap(activity, "More Options"))
            assertTrue(ShownNodes.texts(activity).toString(), ShownNodes.waitFor(activity, "Bookmarked"))
            assertTrue(ShownNodes.tap(activity, "Bookmarked"))
            assertTrue(AppScreen.waitWithClock(100) { "DELETE /rms/activities/$urn" in server.requests })
            assertTrue(ShownNodes.tap(activity, "More Options") && ShownNodes.waitFor(activity, "Not Bookmarked"))
        } finally {
            server.stop()
        }
    }
}

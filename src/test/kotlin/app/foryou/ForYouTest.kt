package app.foryou

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import app.identity.whileSignedInOnTheWebPage
import app.start.AppScreen
import app.start.Touch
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

/**
 * For You, from Listen's "For you" entry: the sheet asks for the personalised feed at torlaRoConfig.forYouUrl
 * through the signed-in client. Signed out, nothing is sent and the sheet asks the listener to sign in; signed in, it
 * shows the server's sections.
 */
@RunWith(RobolectricTestRunner::class)
class ForYouTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    /** Scrolls Listen down to its "For you" entry and taps it. */
    private fun openForYou(activity: Activity) {
        assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Podcasts", 90_000))
        val listen = activity.findViewById<RecyclerView>(R.id.recycler_view_2)
        assertTrue(AppScreen.waitUntil { listen.scrollBy(0, 500); "For you" in Touch.composeTexts() })
        assertTrue(Touch.tapCompose("For you"))
    }

    @Test
    fun signedOutTheSheetAsksToSignInAndSendsNothing() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            openForYou(activity)
            assertTrue(Touch.composeTexts().toString(), AppScreen.waitUntil { "Sign in to see what is for you" in Touch.composeTexts() })
            AppScreen.screenshot(activity, File("target/foryou-signed-out.png"))
            assertTrue(server.requests.none { "/foryou" in it })
            // Sign-in the listener's way: the sheet's Sign in opens the sign-in, the web page signs the
            // listener in with the server's tokens, and the sheet then loads the feed.
            val auth = AppScreen.dependencies().serviceLocator.activityTracker
            whileSignedInOnTheWebPage(auth, start = { assertTrue(Touch.tapCompose("Sign in")) }) {
                assertEquals("Local Listener", auth.getDisplayName())
                assertTrue(Touch.composeTexts().toString(), AppScreen.waitWithClock(50) { "Latest for you" in Touch.composeTexts() })
            }
        } finally {
            server.stop()
        }
    }

    @Test
    fun signedInTheSheetShowsTheServersSections() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            whileSignedInOnTheWebPage(AppScreen.dependencies().serviceLocator.activityTracker) {
                openForYou(activity)
                assertTrue(Touch.composeTexts().toString(), AppScreen.waitWithClock(50) { "Latest for you" in Touch.composeTexts() })
                assertTrue(Touch.composeTexts().toString(), "Tuesday: storm warning" in Touch.composeTexts())
                // The header greets the listener for the time of day, by name.
                val greetings = listOf(R.string.greeting_morning, R.string.greeting_afternoon, R.string.greeting_evening).map { activity.getString(it) }
                assertTrue(Touch.composeTexts().toString(), Touch.composeTexts().any { it in greetings } && "Local Listener" in Touch.composeTexts())
                assertTrue(server.requests.any { it.startsWith("GET /foryou") })
                AppScreen.screenshot(activity, File("target/foryou-signed-in.png"))
            }
        } finally {
            server.stop()
        }
    }
}

package app.accountlinking

import android.app.Activity
import android.content.Intent
import app.start.AppScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import uk.co.quarator.iDAuth.v5.AccountLinkingActivity

/** Account linking (job 34): once the auth toolkit is ready (well before the screen's 5 s timeout), a link request from a caller the config does not allow is cancelled. */
@RunWith(RobolectricTestRunner::class)
class AccountLinkingTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun aRequestFromAnUnlistedCallerIsCancelled() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            val request = Intent().putExtra("CLIENT_ID", "speaker").putExtra("REDIRECT_URI", "https://example.org/cb").putExtra("STATE", "s1")
            val linking = Robolectric.buildActivity(AccountLinkingActivity::class.java, request).setup().get()
            AppScreen.waitUntil(1_000) { false }
            assertTrue(linking.isFinishing)
            assertEquals(Activity.RESULT_CANCELED, shadowOf(linking).resultCode)
        } finally {
            server.stop()
        }
    }
}

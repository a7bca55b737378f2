package app.accountlinking

import accountlinking.ClientProfile
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import app.identity.whileSignedInOnTheWebPage
import app.start.AppScreen
import com.quarator.sounds.R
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

/**
 * Account linking: with the listener signed in, another app asks the app to link the account (the request the
 * system delivers from the calling package). An allowed caller gets the consent screen, and continuing hands it back a
 * code from the sign-in service; a caller the config does not list is refused.
 */
@RunWith(RobolectricTestRunner::class)
class AccountLinkingTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    private fun linkRequestFrom(callingPackage: String): AccountLinkingActivity {
        val request = Intent().putExtra("CLIENT_ID", ClientProfile.SonosClient.clientId)
            .putExtra("REDIRECT_URI", "https://example.org/cb").putExtra("STATE", "s1")
        val controller = Robolectric.buildActivity(AccountLinkingActivity::class.java, request)
        shadowOf(controller.get()).setCallingPackage(callingPackage)
        return controller.setup().get()
    }

    private fun signedIn(run: () -> Unit) {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            whileSignedInOnTheWebPage(AppScreen.dependencies().serviceLocator.activityTracker, run = run)
        } finally {
            server.stop()
        }
    }

    @Test
    fun anAllowedCallerGetsTheConsentAndContinuingHandsItACode() = signedIn {
        val linking = linkRequestFrom("com.example.integrationapp")
        fun proceed(): View? = linking.findViewById(R.id.continueLinking)
        assertTrue(AppScreen.texts(linking).toString(), AppScreen.waitUntil(4_000) { proceed()?.isShown == true })
        assertTrue(AppScreen.texts(linking).toString(), AppScreen.texts(linking).contains("Local Listener"))

        proceed()!!.performClick()

        assertTrue(AppScreen.waitUntil { linking.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(linking).resultCode)
        val result = shadowOf(linking).resultIntent.extras!!
        fun extra(name: String) = result.getString(result.keySet().single { it.endsWith(".extras.$name") })
        assertTrue(result.toString(), extra("code")!!.startsWith("local-code-"))
        assertEquals("s1", extra("state"))
    }

    /** The voice assistant's link names its client but lacks the redirect and state: it is cancelled. */
    @Test
    fun aLinkWithoutItsRedirectIsCancelled() = signedIn {
        val link = Uri.parse("https://example.org/link?client_id=${ClientProfile.AmazonAlexaClient.clientId}")
        val linking = Robolectric.buildActivity(AccountLinkingActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        assertTrue(AppScreen.waitUntil(4_000) { linking.isFinishing })
        assertEquals(Activity.RESULT_CANCELED, shadowOf(linking).resultCode)
    }

    @Test
    fun aRequestFromAnUnlistedCallerIsCancelled() = signedIn {
        val linking = linkRequestFrom("com.example.unlisted")
        assertTrue(AppScreen.waitUntil(4_000) { linking.isFinishing })
        assertEquals(Activity.RESULT_CANCELED, shadowOf(linking).resultCode)
    }
}

/*
 * Checks push registration across sign-in and sign-out against a stub server. Airship has to hold
 * a push token before the test signs in. The stub's own /notifications listing is read over HTTP
 * and searched for Airship's channel id, which shows what the server holds at each step. Sign-out
 * goes through the account screen and its confirmation dialog, and then both the DELETE and the
 * cleared user id are awaited.
 */
package app.notifications3

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.identity.whileSignedInOnTheWebPage
import app.settings.SettingsViewModel
import app.start.AppScreen
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import com.urbanairship.UAirship
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import stubserver.StubServer
import uk.co.quarator.authtoolkit.profiles.AccountManagementActivity
import java.net.URL

/**
 * Device registration: signed out, the device is not registered; signing in registers its push token and
 * Airship channel at idv5Config.notificationsUrl as the signed-in account, and the server keeps the registration;
 * signing out on the account screen first de-registers the device (DELETE), then signs out.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceRegistrationTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun signingInRegistersTheDeviceAndSigningOutDeregistersIt() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            val auth = AppScreen.dependencies().serviceLocator.activityTracker
            // The token has to exist before the next check means anything, because a device
            // without a token could not have registered yet.
            assertTrue(AppScreen.waitUntil { UAirship.shared().getPushManager().getPushToken() != null })
            assertTrue(server.requests.toString(), server.requests.none { it.startsWith("POST /notifications") })
            // The lambda fetches the listing again on every call, so each wait sees the server's
            // current state, and the same text serves as the failure message.
            val registrations = { URL("http://127.0.0.1:${StubServer.configuredPort()}/notifications").readText() }
            whileSignedInOnTheWebPage(auth) {
                assertTrue(registrations(), AppScreen.waitUntil { UAirship.shared().getChannel().getId()!! in registrations() })
                // The registration's outcome is seen only through the PushStatsCoordinator log
                // tag, whose messages must include "LegacySuccess".
                assertTrue(AppScreen.waitUntil { ShadowLog.getLogsForTag("PushStatsCoordinator").any { "LegacySuccess" in it.msg } })

                val app = (activity.application as SoundsApplication).currentContent!!
                ViewModelProvider(activity, app.viewFactory)[SettingsViewModel::class.java].refreshSession()
                // The account screen is built by hand from the next intent the application
                // started, because Robolectric records a started activity but does not launch it.
                val accounts = Robolectric.buildActivity(AccountManagementActivity::class.java,
                    shadowOf(activity.application).nextStartedActivity).setup().get()
                accounts.findViewById<View>(R.id.signOutFooter).performClick()
                // Sign-out asks for confirmation first, and nothing is sent until that dialog's
                // positive button is clicked.
                assertTrue(AppScreen.waitUntil { ShadowDialog.getLatestDialog() is AlertDialog })
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                // The DELETE carries a query string, so it is matched by prefix. The user id is
                // awaited only after it.
                assertTrue(server.requests.toString(), AppScreen.waitUntil { server.requests.any { it.startsWith("DELETE /notifications?") } })
                assertTrue(AppScreen.waitUntil { auth.getUserId() == null })
                // Once signed out, the channel id must be gone from the server's listing.
                assertFalse(registrations(), UAirship.shared().getChannel().getId()!! in registrations())
            }
        } finally {
            server.stop()
        }
    }
}

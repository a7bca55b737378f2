package app.notifications3

import app.identity.whileSignedInOnTheWebPage
import app.start.AppScreen
import com.urbanairship.UAirship
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import java.net.URL

/**
 * Device registration (job 36): signed out, the device is not registered; signing in registers its push token and
 * Airship channel at idv5Config.notificationsUrl as the signed-in account, and the server keeps the registration.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceRegistrationTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun signingInRegistersTheDeviceForNotifications() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            AppScreen.launch()
            val auth = AppScreen.dependencies().serviceLocator.activityTracker
            assertTrue(AppScreen.waitUntil { UAirship.shared().getPushManager().getPushToken() != null })
            assertTrue(server.requests.toString(), server.requests.none { it.startsWith("POST /notifications") })
            val registrations = { URL("http://127.0.0.1:${StubServer.configuredPort()}/notifications").readText() }
            whileSignedInOnTheWebPage(auth) {
                assertTrue(registrations(), AppScreen.waitUntil { UAirship.shared().getChannel().getId()!! in registrations() })
            }
        } finally {
            server.stop()
        }
    }
}

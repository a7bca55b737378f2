/*
 * Starts the app, waits for its UI, and then calls the notification listener the app gave Airship
 * directly, as if a notification had been opened. That notification carries a deep link to brand
 * b_science. It then watches the EchoAnalyticsTracker log until a message mentions both
 * "push-notification" and the brand.
 */
package app.push

import app.start.AppScreen
import com.urbanairship.UAirship
import com.urbanairship.push.NotificationInfo
import com.urbanairship.push.PushMessage
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import stubserver.StubServer

/** Push: the started app takes Airship off; a notification opened with a link to a brand is reported as a push-notification click naming it. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun anOpenedNotificationIsReportedWithTheBrandItLinksTo() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            // The notification is opened only once "Podcasts" is on screen, after the app has set
            // up its listeners.
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            // The actions extra is Airship's JSON map of action names to values. Here it holds a
            // single deep-link action to a brand.
            val actions = """{"deep_link_action":"sounds://127.0.0.1/sounds/brand/b_science"}"""
            UAirship.shared().getPushManager().getNotificationListener()
                .onNotificationOpened(NotificationInfo(PushMessage(mapOf(PushMessage.EXTRA_ACTIONS to actions)), 7))
            // The lambda reads the log again on each call, so every poll sees the messages added
            // since the last one.
            val sent = { ShadowLog.getLogsForTag("EchoAnalyticsTracker").map { it.msg } }
            // On failure, the message shows the last three logged messages, and the wait uses
            // 5_000 instead of waitUntil's default.
            assertTrue(sent().takeLast(3).toString(), AppScreen.waitUntil(5_000) { sent().any { it.contains("push-notification") && it.contains("b_science") } })
        } finally {
            server.stop()
        }
    }
}

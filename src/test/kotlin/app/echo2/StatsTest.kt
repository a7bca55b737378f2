/*
 * Shows the settings dialog over the launched home page. It then polls Robolectric's captured log
 * for the EchoAnalyticsTracker tag until a message starts with counter sounds.settings.page, which
 * the test takes as the page view reaching the statistics client.
 */
package app.echo2

import app.settings.SettingsDialogFragment
import app.start.AppScreen
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class StatsTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun openingSettingsReachesTheStatisticsClientAsAPageView() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            // Shown straight through the fragment manager, without a tap on any menu.
            SettingsDialogFragment().show(activity.supportFragmentManager, "settings")

            val sent = { ShadowLog.getLogsForTag("EchoAnalyticsTracker").map { it.msg } }
            // Waits up to 10,000, longer than the other waits; the message lists every captured
            // message.
            assertTrue(sent().toString(), AppScreen.waitUntil(10_000) { sent().any { it.startsWith("counter sounds.settings.page") } })
        } finally {
            server.stop()
        }
    }
}

/*
 * Reads the download conditions provider the launched app built and checks how its list of unmet
 * conditions changes. Turning mobile downloads on should notify the listener once and leave
 * nothing unmet. Removing the active network should then leave only the network rule unmet. The
 * order matters: the second check runs with mobile downloads already allowed, so the wifi rule is
 * no longer listed.
 */
package app.download4

import android.content.Context
import android.net.ConnectivityManager
import app.start.AppScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The conditions a download waits on, as the started app built them. */
@RunWith(RobolectricTestRunner::class)
class DownloadConditionsTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun mobileDownloadsTurnedOnLiftTheWifiRuleAndNoNetworkFailsTheNetworkRule() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            AppScreen.launch()
            val services = AppScreen.services()
            val conditions = services.downloadUnsatisfiedConditionsProvider
            var changes = 0
            // Counts listener calls, so the test can check how many notifications a single
            // preference change produces.
            conditions.addListener { changes++ }
            // Robolectric's active network is mobile; mobile downloads start off.
            assertEquals(listOf(DownloadConditionType.WIFI_OR_CELLULAR_DOWNLOADS_AVAILABLE), conditions.getUnsatisfiedTypes())

            services.cellularDownloadsEnabledPreferencePersistenceService.setCellularDownloads(true)
            // Exactly one call, even though the listener was added after launch.
            assertEquals(1, changes)
            assertTrue(conditions.allConditionsMet())

            val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // A null active network info is how Robolectric's connectivity shadow reports no
            // connection at all.
            shadowOf(connectivity).setActiveNetworkInfo(null)
            assertEquals(listOf(DownloadConditionType.NETWORK_AVAILABLE), conditions.getUnsatisfiedTypes())
        } finally {
            server.stop()
        }
    }
}

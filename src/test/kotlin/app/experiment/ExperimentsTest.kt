/*
 * Launches the app against a local stub server and checks the start-up experiment path. The
 * experiment service first holds the list fetched from the experiments endpoint. The client then
 * buckets the first experiment once its datafile is read. The flag service then reports that same
 * bucketing as an enum variant, so each wait must pass before the next read means anything.
 */
package app.experiment

import app.featureflags.CliveVariant
import app.featureflags.ExperimentName
import app.start.AppScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ExperimentsTest {
    @After
    fun endProcess() {
        // Tears down the dependency container after each test, so the next launch in the same run
        // can start it afresh.
        stopKoin()
    }

    @Test
    fun startedAppBucketsTheServedExperimentAndServesItsVariantToTheClientExperiment() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            AppScreen.launch()
            val services = AppScreen.services()
            // The app's dependencies stand before the experiments fetched at start have been read.
            assertTrue(AppScreen.waitUntil { services.experimentService.getExperiments().isNotEmpty() })
            assertTrue(server.requests.contains("GET /rms/experiments?platform=mobile"))
            // Compares lists, so the keys must arrive in the server's order, not just be present.
            assertEquals(listOf("listen_dial_rail", "light_user_brand_page"), services.experimentService.getExperiments().map { it.experimentKey })
            // The client buckets once its datafile is read, after the list is held.
            assertTrue(AppScreen.waitUntil { services.experimentService.getVariant("listen_dial_rail") != null })
            assertEquals("control", services.experimentService.getVariant("listen_dial_rail"))
            // The flag service reads the same bucket through its own enum keyed by experiment
            // name, so the string "control" must map to CliveVariant.CONTROL.
            assertEquals(CliveVariant.CONTROL, services.experimentFeatureFlagService.getVariant(ExperimentName.CLIVE_RADIO_EXPERIMENT))
        } finally {
            // Runs even when an assertion fails, so the configured port is free for the next test.
            server.stop()
        }
    }
}

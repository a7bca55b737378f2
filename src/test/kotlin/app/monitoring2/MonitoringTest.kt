/*
 * Starts the app against a stub server and asks its container-modules service for the modules of
 * the brand "b_missing". The test expects that fetch to fail, and expects the app to then post to
 * the stub's live monitoring endpoint. The fetch runs on an IO coroutine, and the test thread
 * polls the shared result variable until the coroutine has set it.
 */
package app.monitoring2

import app.broadcast.BroadcastContainerId
import app.broadcast.MediaIdentifier
import app.start.AppScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import result.Result2
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class MonitoringTest {
    @After
    fun endProcess() {
        // Each test launches the app afresh, so the Koin context is stopped after every test and
        // the next launch can start its own.
        stopKoin()
    }

    @Test
    fun startedAppReportsAFailedContentRequestToTheMonitoringService() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            AppScreen.launch()
            val fetcher = AppScreen.services().rmsServiceContainer.rmsContainerModulesService
            var result: Result2<*, *>? = null
            // The result is written from the IO thread and read by the polling below, so a null
            // means the call has not returned yet.
            GlobalScope.launch(Dispatchers.IO) { result = fetcher.fetchContainerModules(BroadcastContainerId.BrandContainerId(MediaIdentifier("b_missing"))) }
            assertTrue(AppScreen.waitUntil { result != null })
            assertTrue(result is Result2.Failure<*>)
            assertTrue(AppScreen.waitUntil { server.requests.contains("POST /monitoring/live") })
        } finally {
            // The stub is stopped even when an assertion fails, so the next test can bind the same
            // configured port.
            server.stop()
        }
    }
}

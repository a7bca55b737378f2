/*
 * Launches the app against a stub server, then builds a ContainerPageViewModel directly, opens the
 * b_breakfast brand and loads its modules. It checks that the share action's subject is the brand
 * title and its body is the brand path under the server's base URL.
 */
package app.share3

import app.container4.ContainerPageViewModel
import app.start.AppScreen
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.statscore.model.JourneyOrigin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun aBrandPageSharesTheConfiguredBrandLink() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            val dependencies = AppScreen.dependencies()
            val page = dependencies.viewFactory.create(ContainerPageViewModel::class.java)
            page.open(ContainerId("b_breakfast", "urn:local:brand:b_breakfast"), null, JourneyOrigin("listen"), null)
            page.loadModules()
            // Polled, because the share action stays null until the loaded modules have arrived.
            assertTrue(AppScreen.waitUntil { page.getShareContentAction() != null })

            val share = page.getShareContentAction()!!.shareContentItem
            assertEquals("The Harbour Breakfast", share.subject)
            // Built from the running server's base URL, so the expected link follows whatever port
            // the server took.
            assertEquals("${server.baseUrl()}/brand/b_breakfast", share.body)
        } finally {
            server.stop()
        }
    }
}

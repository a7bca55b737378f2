/*
 * Launches the app, opens a container page view model on brand b_breakfast and waits for its
 * metadata, then builds a ContainerPagePresenter over that view model and an inflated profile
 * header to check the header's play button. Messages sent by the presenter are dropped by a
 * handler that does nothing. The server is stopped in finally and Koin after each test.
 */
package app.containerpage

import android.view.View
import app.container4.ContainerPageViewModel
import app.header.ProgrammeHeaderView
import app.message.core.Message
import app.message.core.MessageHandler
import app.start.AppScreen
import app.ui.binding.ItemProfileHeaderBinding
import com.quarator.sounds.R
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

/** A container page's image header, bound as the container screen binds it, over the started app's page view model. */
@RunWith(RobolectricTestRunner::class)
class ContainerHeaderTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun aBrandsHeaderShowsItsPlayButton() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            val page = AppScreen.dependencies().viewFactory.create(ContainerPageViewModel::class.java)
            page.open(ContainerId("b_breakfast", "urn:local:brand:b_breakfast"), null, JourneyOrigin("listen"), null)
            // The metadata is loaded after open and loadModules; waiting for it before the
            // presenter is built means the header is bound from loaded data.
            page.loadModules()
            assertTrue(AppScreen.waitUntil { page.containerMetadata != null })
            val header = ItemProfileHeaderBinding.bind(activity.layoutInflater.inflate(R.layout.item_profile_header, null))
            val messages = object : MessageHandler { override fun <T : Message> handleMessage(message: T) {} }
            // Building the presenter is what binds the header; the presenter itself is not kept.
            ContainerPagePresenter(page, ProgrammeHeaderView(header), messages, activity.resources)
            // Only a curation hides the play button.
            assertEquals(View.VISIBLE, header.mediaButton.visibility)
        } finally {
            server.stop()
        }
    }
}

package app.download

import android.content.Intent
import android.net.Uri
import android.os.Environment
import app.start.AppScreen
import app.start.Touch
import com.quarator.sounds.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs
import stubserver.StubServer
import java.io.File

/**
 * Download an episode, the DRM path: a DRM episode's download button makes the download ask the media selector for
 * the download media set of the episode and the licence server for its licence, which the stand-in refuses; the page shows
 * that the download failed, with the failure's status message.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DrmDownloadTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    /** Opens [pid]'s page with mobile downloads allowed (Robolectric's network is mobile) and taps its download button. */
    private fun tapDownload(pid: String): MainActivity {
        // A device reports its free space; Robolectric's reports none, and the download manager keeps 100 MB free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
        val activity = AppScreen.launch(Intent(Intent.ACTION_VIEW, Uri.parse("sounds://127.0.0.1/sounds/play/$pid")))
        AppScreen.services().cellularDownloadsEnabledPreferencePersistenceService.setCellularDownloads(true)
        assertTrue(AppScreen.waitWithClock(100) { Touch.tapCompose("Download") })
        return activity
    }

    @Test
    fun aDrmEpisodesDownloadReachesTheLicenceServerAndShowsItsFailure() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = tapDownload("e_concert_2")
            assertTrue(AppScreen.waitWithClock(100) { "Download failed" in Touch.composeTexts() })
            // The DRM request factory's download asks the media selector for the download media set and the licence server for the licence.
            assertTrue(server.requests.toString(), server.requests.any { it.startsWith("GET /mediaselector/") && "/mediaset/audio-download/vpid/e_concert_2/" in it })
            assertTrue(server.requests.toString(), server.requests.any { it.startsWith("GET /drmauth/") && it.endsWith(":e_concert_2") })
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Your download failed"))
            AppScreen.screenshot(activity, File("target/drm-download-failed.png"))
        } finally {
            server.stop()
        }
    }
}

package app.download

import androidx.lifecycle.ViewModelProvider
import app.container4.DownloadItemViewModel
import app.container4.DownloadsViewModel
import app.start.AppScreen
import com.quarator.sounds.SoundsApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import result.LegacyResult
import stubserver.StubServer

/** Manage downloads (job 28): a download is listed by the downloads page's view model, and removing it there deletes it. */
@RunWith(RobolectricTestRunner::class)
class ManageDownloadsTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun aListedDownloadIsDeletedByRemovingIt() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            val app = (activity.application as SoundsApplication).currentContent!!
            val vpid = EpisodeDownload.start(app, "e_breakfast_1")
            val page = ViewModelProvider(activity, app.viewFactory)[DownloadsViewModel::class.java]
            fun load(): List<DownloadItemViewModel> {
                var listed: List<DownloadItemViewModel>? = null
                page.loadDownloads { if (it is LegacyResult.LegacySuccess) listed = it.payload }
                assertTrue(AppScreen.waitUntil { listed != null })
                return listed!!
            }
            assertEquals(listOf("Monday: sea shanties and synth pop"), load().map { it.secondaryTitle })

            load().single().removeDownload()
            assertTrue(AppScreen.waitUntil { app.serviceLocator.settingsStore.getDownloadState(vpid) == DownloadState.NotDownloaded })
            assertEquals(emptyList<DownloadItemViewModel>(), load())
        } finally {
            server.stop()
        }
    }
}

package app.downloads.settings

import androidx.lifecycle.ViewModelProvider
import app.download.EpisodeDownload
import app.start.AppScreen
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.metadata.model.DownloadQuality
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** Download settings (job 29): the quality chosen in the download settings is the bitrate the download manager asks the media selector for. */
@RunWith(RobolectricTestRunner::class)
class DownloadSettingsTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun theChosenQualityIsTheBitrateADownloadUses() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            val app = (activity.application as SoundsApplication).currentContent!!
            val vpid = EpisodeDownload.start(app, "e_breakfast_1")
            ViewModelProvider(activity, app.viewFactory)[DownloadSettingsViewModel::class.java].downloadQuality = DownloadQuality.HIGH
            assertEquals(320, app.serviceLocator.settingsStore.downloadManager!!.getBitrateForVpid(vpid))
        } finally {
            server.stop()
        }
    }
}

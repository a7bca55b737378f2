/*
 * Runs real downloads in the launched app against the stub server. The first test builds the
 * episode page's view model from the app's repository, waits for its Loaded state and calls its
 * download action. The second starts a download through EpisodeDownload and records what a
 * registered stats tracker hears. Both tests first register free space and allow mobile downloads,
 * then poll the settings store until the episode's state is Downloaded. The server's request log
 * and the recorded events show what happened.
 */
package app.download

import android.os.Environment
import android.os.Looper
import app.download8.LoadingQuery
import app.episode.ui.EpisodeUiState
import app.episodedetail.EpisodeDetailViewModel
import app.start.AppScreen
import app.stats2.StatsReporter
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.DownloadType
import com.quarator.sounds.statscore.model.NetworkType
import com.quarator.sounds.statscore.model.StatsContext
import com.quarator.sounds.legacymetadata.Vpid
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import stubserver.StubServer
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** Download an episode: the episode page's download action fetches the plain file of the chosen quality from the server until the download reads as downloaded. */
@RunWith(RobolectricTestRunner::class)
class DownloadEpisodeTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun theEpisodePagesDownloadActionDownloadsTheMediumQualityFile() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            // A device reports its free space; Robolectric's reports none, and the download manager keeps 100 MB free.
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
            AppScreen.launch()
            val app = AppScreen.dependencies()
            val store = app.serviceLocator.settingsStore
            // The download manager is not there straight after launch, and starting a download or
            // reading its state needs it.
            assertTrue(AppScreen.waitUntil { store.downloadManager != null })
            // Robolectric's network is mobile, where downloads wait until the listener allows them.
            AppScreen.services().cellularDownloadsEnabledPreferencePersistenceService.setCellularDownloads(true)
            // Creating the view model from the repository's factory, with a null second argument,
            // starts the episode load that the wait below observes.
            val page = app.episodeRepository.createViewModelFactory(LoadingQuery.OnDemand("e_breakfast_1"), null)
                .create(EpisodeDetailViewModel::class.java)
            assertTrue(AppScreen.waitUntil {
                // Each poll advances the main looper by 100 ms so that posted work publishing the
                // UI state gets to run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                page.uiStateObservable.value is EpisodeUiState.Loaded
            })

            (page.uiStateObservable.value as EpisodeUiState.Loaded).downloadsUiState.onStartDownloadClick()
            assertTrue(AppScreen.waitUntil { store.getDownloadState(Vpid("e_breakfast_1")) == DownloadState.Downloaded })
            // The plain .wav file with -96 in its name is the medium-quality file the test name
            // refers to.
            assertTrue(server.requests.contains("GET /media/v_breakfast_1-96.wav"))
        } finally {
            server.stop()
        }
    }

    /** The statistics trackers hear of the download's start when it starts and of its completion when it completes. */
    @Test
    fun aDownloadIsReportedStartedThenCompleted() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
            AppScreen.launch()
            val app = AppScreen.dependencies()
            // CopyOnWriteArrayList lets the tracker append from another thread while the test
            // thread polls the size.
            val events = CopyOnWriteArrayList<String>()
            AppScreen.services().statsBroadcastService.addTracker(object : StatsReporter {
                // Clicks are ignored, so only download events reach the list.
                override fun reportClick(click: Click, statsContext: StatsContext) {}
                // This Vpid is the stats-model class, not the imported one, so the full name is
                // needed and events are compared by stringValue.
                override fun reportDownloadStarted(downloadType: DownloadType, vpid: com.quarator.sounds.statscore.model.Vpid, networkType: NetworkType) { events += "started ${vpid.stringValue}" }
                override fun reportDownloadCompleted(downloadType: DownloadType, vpid: com.quarator.sounds.statscore.model.Vpid, networkType: NetworkType) { events += "completed ${vpid.stringValue}" }
            })
            AppScreen.services().cellularDownloadsEnabledPreferencePersistenceService.setCellularDownloads(true)
            val vpid = EpisodeDownload.start(app, "e_breakfast_1")
            assertTrue(AppScreen.waitUntil { app.serviceLocator.settingsStore.getDownloadState(vpid) == DownloadState.Downloaded })
            // The state can read Downloaded before the completion report arrives, so the events
            // are awaited separately. The wait's result is not asserted because the equality check
            // below reports any shortfall.
            AppScreen.waitUntil { events.size == 2 }
            // Order matters: started must come before completed, both for the same vpid.
            assertEquals(listOf("started ${vpid.stringValue}", "completed ${vpid.stringValue}"), events.toList())
        } finally {
            server.stop()
        }
    }
}

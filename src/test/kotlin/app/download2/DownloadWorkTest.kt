/*
 * Launches the app against the stub server and waits for the home page. It then polls
 * WorkManager's unique work named soundsDownloadWork until an entry exists, and checks that there
 * is exactly one, carrying the expected two tags and reaching RUNNING or SUCCEEDED.
 */
package app.download2

import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.start.AppScreen
import com.quarator.sounds.downloads.keepalive.SoundsDownloadWorker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * Background download work: the download manager the started app builds puts SoundsDownloadWorker in WorkManager
 * as its one download work, and WorkManager runs it.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadWorkTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun theStartedAppSchedulesItsDownloadWorkerAndItRuns() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            // A lambda, so each poll asks WorkManager afresh; get() blocks until the future
            // completes.
            val work = { WorkManager.getInstance(activity).getWorkInfosForUniqueWork("soundsDownloadWork").get() }
            assertTrue(AppScreen.waitUntil { work().isNotEmpty() })
            // single() fails if the unique work holds more than one entry. WorkManager adds the
            // worker's class name as a tag to every request it builds.
            assertEquals(setOf("downloadWorkRequest", SoundsDownloadWorker::class.java.name), work().single().tags)
            // Either state passes, since the worker may finish before a poll ever sees it running.
            assertTrue(work().toString(), AppScreen.waitUntil { work().single().state in setOf(WorkInfo.State.RUNNING, WorkInfo.State.SUCCEEDED) })
        } finally {
            server.stop()
        }
    }
}

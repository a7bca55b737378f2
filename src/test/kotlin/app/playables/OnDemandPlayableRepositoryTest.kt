/*
 * Fetches episode e_breakfast_1 through the app's on-demand playable service, which reports
 * through a callback. It checks the playable's secondary title and its medium download file, and
 * checks that the stub saw the request for that episode's URN. The download URL must start with
 * the stub's base URL, which shows that media links in the response point at the stub server.
 */
package app.playables

import app.start.AppScreen
import com.quarator.sounds.rms.displayable.PlayableDefinition
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import result.LegacyResult
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class OnDemandPlayableRepositoryTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun startedAppFetchesAnEpisodesPlayableWithItsServersMediaFiles() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            AppScreen.launch()
            var result: LegacyResult<PlayableDefinition>? = null
            // The callback may run on another thread, so the result is polled below rather than
            // read at once.
            AppScreen.services().onDemandPlayableService.fetchEpisodeByPid("e_breakfast_1", null) { result = it }
            assertTrue(AppScreen.waitUntil { result != null })
            // A failure result makes this cast throw, which fails the test.
            val playable = (result as LegacyResult.LegacySuccess).payload
            assertEquals("Monday: sea shanties and synth pop", playable.titles.secondary)
            assertEquals("${server.baseUrl()}/media/v_breakfast_1-96.wav", playable.download?.qualityVariants?.medium?.fileUrl)
            assertTrue(server.requests.contains("GET /rms/playables/urn:bbc:radio:episode:e_breakfast_1"))
        } finally {
            server.stop()
        }
    }
}

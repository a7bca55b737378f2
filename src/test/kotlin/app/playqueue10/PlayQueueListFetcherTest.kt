/*
 * Starts the app and asks its play-queue service for the queue that follows episode e_breakfast_1.
 * It expects the first entry to be e_breakfast_2 under container b_breakfast. The suspending fetch
 * is launched in MainScope, and the test polls the shared variable it sets.
 */
package app.playqueue10

import app.start.AppScreen
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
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
class PlayQueueListFetcherTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun startedAppFetchesTheEpisodesQueueFromTheServer() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            AppScreen.launch()
            var queue: LegacyResult<List<com.quarator.sounds.legacymetadata.PlayableMetadata>>? = null
            // The fetch is launched on the main thread's scope and sets the queue when it returns.
            MainScope().launch { queue = AppScreen.services().playQueuePlayableListService.fetchPlayQueue("e_breakfast_1") }
            assertTrue(AppScreen.waitUntil { queue != null })
            // A failure result makes this cast throw, which fails the test.
            val next = (queue as LegacyResult.LegacySuccess).payload
            assertEquals("e_breakfast_2", next.first().id.pidString)
            assertEquals("b_breakfast", next.first().parentContainerId?.containerId)
        } finally {
            server.stop()
        }
    }
}

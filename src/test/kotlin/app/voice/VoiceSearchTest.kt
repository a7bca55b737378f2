package app.voice

import app.bootstrap.AppDependencies
import app.start.AppScreen
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * Voice play from search: the search handler that the media session's onPlayFromSearch calls takes the spoken
 * "<brand> using <app name>", finds the brand through the content search and plays its episode. (Robolectric's media session does not pass a controller's
 * playFromSearch on to the session's callback, so the test starts at the handler the service holds.)
 */
@RunWith(RobolectricTestRunner::class)
class VoiceSearchTest {
    private val server = StubServer.start(StubServer.configuredPort())
    private lateinit var app: AppDependencies

    @Before
    fun start() {
        AppScreen.launch()
        app = AppScreen.dependencies()
    }

    @After
    fun stop() {
        server.stop()
        stopKoin()
    }

    @Test
    fun aSpokenBrandPlaysItsEpisode() {
        app.serviceLocator.preferenceStore.search("Curious Matter using Sounds")
        assertTrue(AppScreen.waitUntil { app.serviceLocator.playbackService.currentMetadata?.urn?.contains(":e_science_") == true })
    }
}

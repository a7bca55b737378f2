package app.cast

import app.container4.FullPlayerViewModel
import app.start.AppScreen
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class CastTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun withoutPlayServicesCastStaysOffAndPlaybackStaysOnTheLocalPlayer() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            val dependencies = AppScreen.dependencies()
            val cast = dependencies.serviceLocator.castManager
            // Robolectric's device has no Play services: the cast button stays hidden
            assertFalse(dependencies.viewFactory.create(FullPlayerViewModel::class.java).isCastActive)

            // no cast context is asked for (it would throw without Play services), so no session can take playback
            cast.connect()
            cast.startDiscovery()

            assertNull(cast.getRemoteMediaClient())
            assertFalse(cast.isPlayerActive())
        } finally {
            server.stop()
        }
    }
}

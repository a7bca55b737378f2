package app.foryou

import app.identity.whileSignedInOnTheWebPage
import app.start.AppScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * For You (job 5): the view model that the started app registers asks for the personalised feed at torlaRoConfig.forYouUrl
 * through the signed-in client, so a signed-out listener gets the error state, not a feed; signed in, the server's sections.
 */
@RunWith(RobolectricTestRunner::class)
class ForYouTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun signedOutTheFeedEndsInTheServerErrorState() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            AppScreen.launch()
            AppScreen.dependencies()
            val forYou = GlobalContext.get().get<ForYouViewModel>()
            forYou.refresh()
            assertTrue(AppScreen.waitUntil { forYou.state.value is ForYouState.Loaded || forYou.state.value is ForYouState.Error })
            assertEquals(ForYouState.Error(ErrorReason.Server), forYou.state.value)
        } finally {
            server.stop()
        }
    }

    @Test
    fun signedInTheFeedShowsTheServersSections() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            AppScreen.launch()
            whileSignedInOnTheWebPage(AppScreen.dependencies().serviceLocator.activityTracker) {
                val forYou = GlobalContext.get().get<ForYouViewModel>()
                forYou.refresh()
                assertTrue(AppScreen.waitUntil { forYou.state.value is ForYouState.Loaded || forYou.state.value is ForYouState.Error })
                assertTrue(forYou.state.value.toString(), forYou.state.value.toString().contains("Latest for you"))
            }
        } finally {
            server.stop()
        }
    }
}

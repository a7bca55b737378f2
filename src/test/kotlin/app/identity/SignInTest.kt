package app.identity

import app.start.AppScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import result.LegacyResult
import stubserver.StubServer
import uk.co.quarator.authtoolkit.onetap.OneTapSignInActivity

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    private fun startedAuth(run: (AuthFacade) -> Unit) {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            val dependencies = AppScreen.dependencies()
            run(dependencies.serviceLocator.activityTracker)
        } finally {
            server.stop()
        }
    }

    @Test
    fun signInOpensTheToolkitsOneTapSignIn() = startedAuth { auth ->
        auth.signIn { }
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(OneTapSignInActivity::class.java.name, started?.component?.className)
    }

    @Test
    fun signOutReportsSuccessOnceTheSessionIsCleared() = startedAuth { auth ->
        var result: LegacyResult<Unit>? = null
        auth.signOut { result = it }
        assertTrue(AppScreen.waitUntil { result != null })
        assertTrue(result.toString(), result is LegacyResult.LegacySuccess)
    }
}

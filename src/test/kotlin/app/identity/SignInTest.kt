package app.identity

import android.content.pm.verify.domain.DomainVerificationUserState
import android.content.pm.verify.domain.IDomainVerificationManager
import android.os.Process
import android.view.ViewGroup
import android.webkit.WebView
import app.start.AppScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import result.LegacyResult
import stubserver.StubServer
import uk.co.quarator.authtoolkit.R
import uk.co.quarator.authtoolkit.fallback.FallbackSignInActivity
import uk.co.quarator.authtoolkit.onetap.OneTapSignInActivity
import java.net.HttpURLConnection
import java.net.URL
import java.lang.reflect.Proxy
import java.util.UUID

/**
 * Runs [run] signed in as a listener signs in: one tap finds no Play services, so the web sign-in page opens; the page
 * (the server) sends the browser back to the app's redirect URI with a code, which the page's web view client takes, as
 * the web view hands every redirect to it. Then signs out, as the toolkit's store outlives the test's app. Robolectric
 * has no domain verification service: the device's is given here, answering that the redirect host (127.0.0.1, which
 * no site can verify) is not verified for the app, so the toolkit chooses its web sign-in over a custom tab.
 */
internal fun whileSignedInOnTheWebPage(auth: AuthFacade, run: () -> Unit) {
    val packageName = RuntimeEnvironment.getApplication().packageName
    val verification = Proxy.newProxyInstance(IDomainVerificationManager::class.java.classLoader, arrayOf(IDomainVerificationManager::class.java)) { proxy, method, args ->
        when (method.name) {
            "getDomainVerificationUserState" -> DomainVerificationUserState(UUID.randomUUID(), packageName, Process.myUserHandle(), true,
                mapOf("127.0.0.1" to DomainVerificationUserState.DOMAIN_STATE_NONE))
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === args?.get(0)
            else -> null
        }
    } as IDomainVerificationManager
    ShadowServiceManager.addBinderService("domain_verification", IDomainVerificationManager::class.java, verification)
    var result: LegacyResult<Unit>? = null
    auth.signIn { result = it }
    val app = shadowOf(RuntimeEnvironment.getApplication())
    Robolectric.buildActivity(OneTapSignInActivity::class.java, app.nextStartedActivity).setup()
    val opened = AppScreen.waitUntil { app.peekNextStartedActivity()?.component?.className == FallbackSignInActivity::class.java.name }
    check(opened) { "no web sign-in page opened: ${app.peekNextStartedActivity()}" }
    val page = Robolectric.buildActivity(FallbackSignInActivity::class.java, app.nextStartedActivity).setup().get()
    val webView = page.findViewById<ViewGroup>(R.id.container).getChildAt(0) as WebView
    val signInPage = URL(shadowOf(webView).lastLoadedUrl).openConnection() as HttpURLConnection
    signInPage.instanceFollowRedirects = false
    @Suppress("DEPRECATION")
    shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, signInPage.getHeaderField("Location"))
    AppScreen.waitUntil { result != null }
    check(result is LegacyResult.LegacySuccess) { "sign-in reported $result" }
    try {
        run()
    } finally {
        var signedOut = false
        auth.signOut { signedOut = true }
        AppScreen.waitUntil { signedOut }
    }
}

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
    fun theWebPagesRedirectSignsTheListenerInWithTheServersTokens() = startedAuth { auth ->
        whileSignedInOnTheWebPage(auth) { assertEquals("Local Listener", auth.getDisplayName()) }
    }

    @Test
    fun signOutReportsSuccessOnceTheSessionIsCleared() = startedAuth { auth ->
        var result: LegacyResult<Unit>? = null
        auth.signOut { result = it }
        assertTrue(AppScreen.waitUntil { result != null })
        assertTrue(result.toString(), result is LegacyResult.LegacySuccess)
    }
}

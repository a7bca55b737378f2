package app.identity

import android.content.pm.verify.domain.DomainVerificationUserState
import android.content.pm.verify.domain.IDomainVerificationManager
import android.os.Process
import android.content.Intent
import android.net.Uri
import android.security.keystore.KeyGenParameterSpec
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.auth.http.AuthHelper
import app.auth.http.AuthToolkitDependencies
import app.customtab.installBrowser
import android.webkit.WebView
import app.sounds.ui.ContentFragment
import app.start.AppScreen
import com.quarator.sounds.ui.activity.MainActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowServiceManager
import result.LegacyResult
import stubserver.StubServer
import uk.co.quarator.authtoolkit.DeepLinkReceiver
import uk.co.quarator.authtoolkit.R
import uk.co.quarator.authtoolkit.fallback.FallbackSignInActivity
import uk.co.quarator.authtoolkit.onetap.OneTapSignInActivity
import uk.co.quarator.authtoolkit.tabhost.SignInActivity
import java.io.InputStream
import java.io.OutputStream
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyStoreException
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import java.net.HttpURLConnection
import java.net.URL
import java.lang.reflect.Proxy
import java.util.UUID
import java.security.MessageDigest
import java.util.Base64

/**
 * Signs in as a listener does: one tap finds no Play services, so the web sign-in page opens; the page (the server)
 * sends the browser back to the app's redirect URI with a code ([redirect] may alter it, as a code the service refuses),
 * which the page's web view client takes, as the web view hands every redirect to it. [start] starts the sign-in (a tap
 * on a sign-in button, or the app's sign-in call). Returns what the app's sign-in reported to [start]'s callback. Robolectric has no domain verification service: the device's is given here, answering that the redirect
 * host (127.0.0.1, which no site can verify) is not verified for the app, so the toolkit chooses its web sign-in over a
 * custom tab.
 */
internal fun signInOnTheWebPage(auth: AuthFacade, redirect: (String) -> String = { it }, start: ((LegacyResult<Unit>) -> Unit) -> Unit = auth::signIn): LegacyResult<Unit>? {
    answerRedirectHostVerification(DomainVerificationUserState.DOMAIN_STATE_NONE)
    var result: LegacyResult<Unit>? = null
    start { result = it }
    val app = shadowOf(RuntimeEnvironment.getApplication())
    Robolectric.buildActivity(OneTapSignInActivity::class.java, app.nextStartedActivity).setup()
    val opened = AppScreen.waitUntil { app.peekNextStartedActivity()?.component?.className == FallbackSignInActivity::class.java.name }
    check(opened) { "no web sign-in page opened: ${app.peekNextStartedActivity()}" }
    val page = Robolectric.buildActivity(FallbackSignInActivity::class.java, app.nextStartedActivity).setup().get()
    val webView = page.findViewById<ViewGroup>(R.id.container).getChildAt(0) as WebView
    val signInPage = URL(shadowOf(webView).lastLoadedUrl).openConnection() as HttpURLConnection
    signInPage.instanceFollowRedirects = false
    @Suppress("DEPRECATION")
    shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect(signInPage.getHeaderField("Location")))
    AppScreen.waitUntil { result != null || auth.getDisplayName() != null }
    return result
}

/** Runs [run] signed in on the web page ([signInOnTheWebPage]), then signs out, as the toolkit's store outlives the test's app. */
internal fun whileSignedInOnTheWebPage(auth: AuthFacade, start: ((LegacyResult<Unit>) -> Unit) -> Unit = auth::signIn, run: () -> Unit) {
    val result = signInOnTheWebPage(auth, start = start)
    check(result is LegacyResult.LegacySuccess || result == null && auth.getDisplayName() != null) { "sign-in reported $result" }
    try {
        run()
    } finally {
        var signedOut = false
        auth.signOut { signedOut = true }
        AppScreen.waitUntil { signedOut }
    }
}

/** A redirect whose code the sign-in service never issued, so its token endpoint refuses it (400). */
private fun refusedCode(location: String) = location.replace("code=local-code-", "code=refused-code-")

/** The device's domain verification service, answering [state] for the redirect host (127.0.0.1). */
private fun answerRedirectHostVerification(state: Int) {
    val packageName = RuntimeEnvironment.getApplication().packageName
    val verification = Proxy.newProxyInstance(IDomainVerificationManager::class.java.classLoader, arrayOf(IDomainVerificationManager::class.java)) { proxy, method, args ->
        when (method.name) {
            "getDomainVerificationUserState" -> DomainVerificationUserState(UUID.randomUUID(), packageName, Process.myUserHandle(), true,
                mapOf("127.0.0.1" to state))
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === args?.get(0)
            else -> null
        }
    } as IDomainVerificationManager
    ShadowServiceManager.addBinderService("domain_verification", IDomainVerificationManager::class.java, verification)
}

/** The device's AndroidKeyStore, which Robolectric lacks: AES keys generated for an alias and kept for the run. */
class DeviceKeyStore : Provider("AndroidKeyStore", "1", "the device's key store") {
    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", Generator::class.java.name)
    }

    class Generator : KeyGeneratorSpi() {
        private lateinit var spec: KeyGenParameterSpec
        override fun engineInit(random: SecureRandom?) = throw InvalidAlgorithmParameterException("a KeyGenParameterSpec is needed")
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) { spec = params as KeyGenParameterSpec }
        override fun engineInit(keysize: Int, random: SecureRandom?) = engineInit(random)
        override fun engineGenerateKey(): SecretKey =
            KeyGenerator.getInstance("AES").apply { init(spec.keySize) }.generateKey().also { keys[spec.keystoreAlias] = it }
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { keys[alias] = key }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw KeyStoreException("not supported")
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw KeyStoreException("not supported")
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = alias in keys
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    companion object {
        val keys = mutableMapOf<String, Key>()
    }
}

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    private fun startedApp(run: (MainActivity) -> Unit) {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            run(activity)
        } finally {
            server.stop()
        }
    }

    private fun startedAuth(run: (AuthFacade) -> Unit) = startedApp { run(AppScreen.dependencies().serviceLocator.activityTracker) }

    @Test
    fun signInOpensTheToolkitsOneTapSignIn() = startedAuth { auth ->
        auth.signIn { }
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(OneTapSignInActivity::class.java.name, started?.component?.className)
    }

    /** The user id is the hashed one that the server's access token names as its subject. */
    @Test
    fun theWebPagesRedirectSignsTheListenerInWithTheServersTokens() = startedAuth { auth ->
        whileSignedInOnTheWebPage(auth) {
            assertEquals("Local Listener", auth.getDisplayName())
            val hashed = Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest("local-user".toByteArray()))
            assertEquals(hashed, auth.getUserId())
        }
    }

    /** A code the service refuses on the web page reports a failed sign-in, and nothing is stored. */
    @Test
    fun aRefusedCodeOnTheWebPageReportsAFailedSignIn() = startedAuth { auth ->
        val result = signInOnTheWebPage(auth, ::refusedCode)
        assertTrue(result.toString(), result is LegacyResult.LegacyFailure)
        assertNull(auth.getDisplayName())
    }

    /** A code the service refuses in the custom tab reports a failed sign-in, not a signed-in one, and nothing is stored. */
    @Test
    fun aRefusedCodeInTheCustomTabReportsAFailedSignIn() {
        val app = RuntimeEnvironment.getApplication()
        installBrowser("com.android.chrome", tabs = true)
        answerRedirectHostVerification(DomainVerificationUserState.DOMAIN_STATE_VERIFIED)
        startedAuth { auth ->
            val device = shadowOf(app)
            var result: LegacyResult<Unit>? = null
            auth.signIn { result = it }
            Robolectric.buildActivity(OneTapSignInActivity::class.java, device.nextStartedActivity).setup()
            assertTrue(AppScreen.waitUntil { device.peekNextStartedActivity()?.component?.className == SignInActivity::class.java.name })
            val tabHost = Robolectric.buildActivity(SignInActivity::class.java, device.nextStartedActivity).setup()
            val signInPage = URL(device.nextStartedActivity.dataString).openConnection() as HttpURLConnection
            signInPage.instanceFollowRedirects = false
            Robolectric.buildActivity(DeepLinkReceiver::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(refusedCode(signInPage.getHeaderField("Location"))))).setup()
            tabHost.newIntent(device.nextStartedActivity)
            assertTrue(AppScreen.waitUntil { result != null })
            assertTrue(result.toString(), result is LegacyResult.LegacyFailure)
            assertNull(auth.getDisplayName())
        }
    }

    /**
     * With auto sign-in on for the app in the sign-in library's config (which comes from the library's own
     * server, given here), a sign-in through the browser's custom tab ends with the library's prompt; turning auto
     * sign-in on there stores the sign-in in the app's provider, where another app of the listener's reads it; the
     * sign-out empties it.
     */
    @Test
    fun aCustomTabSignInWithAutoSignInTurnedOnIsSharedThroughTheAppsProviderUntilSignOut() {
        val app = RuntimeEnvironment.getApplication()
        Security.addProvider(DeviceKeyStore())
        installBrowser("com.android.chrome", tabs = true)
        answerRedirectHostVerification(DomainVerificationUserState.DOMAIN_STATE_VERIFIED)
        try {
            startedAuth { auth ->
                val toolkit = AuthHelper::class.java.getDeclaredField("dependencies").apply { isAccessible = true }.get(AuthHelper) as AuthToolkitDependencies
                toolkit.configRepo.config.autoSignInEnabledApps = listOf(app.packageName)
                fun shared(): String? = app.contentResolver.query(Uri.parse("content://${app.packageName}/contentProvider"), null, null, null, null)!!
                    .use { if (it.moveToLast()) it.getString(it.getColumnIndexOrThrow("refreshToken")) else null }
                assertNull(shared())
                val device = shadowOf(app)
                auth.signIn { }
                Robolectric.buildActivity(OneTapSignInActivity::class.java, device.nextStartedActivity).setup()
                assertTrue(AppScreen.waitUntil { device.peekNextStartedActivity()?.component?.className == SignInActivity::class.java.name })
                val tabHost = Robolectric.buildActivity(SignInActivity::class.java, device.nextStartedActivity).setup()
                // the custom tab's page (the server) sends the browser to the app's redirect link, which the app takes
                val signInPage = URL(device.nextStartedActivity.dataString).openConnection() as HttpURLConnection
                signInPage.instanceFollowRedirects = false
                Robolectric.buildActivity(DeepLinkReceiver::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(signInPage.getHeaderField("Location")))).setup()
                tabHost.newIntent(device.nextStartedActivity)
                val turnOn = app.getString(authresources.R.string.authtoolkit_turn_on_autosignin_button)
                fun find(view: View): View? = if (view is Button && view.text == turnOn) view
                    else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
                var prompt: View? = null
                assertTrue(AppScreen.waitUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.let(::find)?.also { prompt = it } != null })
                prompt!!.performClick()
                assertTrue(AppScreen.waitUntil { shared() != null })
                val record = JSONObject(shared()!!)
                assertEquals("enable", record.getString("autoSignInOption"))
                assertTrue(record.toString(), record.getString("token").startsWith("local-refresh-"))
                var signedOut = false
                auth.signOut { signedOut = true }
                assertTrue(AppScreen.waitUntil { signedOut })
                assertNull(shared())
            }
        } finally {
            Security.removeProvider("AndroidKeyStore")
        }
    }

    /** The sign-in wall's Register link starts the sign-in flow, in which an account is created. */
    @Test
    fun theSignInWallsRegisterStartsTheSignIn() = startedApp { activity ->
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, ContentFragment()).commitNow()
        val device = shadowOf(RuntimeEnvironment.getApplication())
        device.clearNextStartedActivities()
        AppScreen.described(activity.window.decorView).single { it.contentDescription == "Register" }.performClick()
        assertTrue(AppScreen.waitUntil(5_000) { device.peekNextStartedActivity() != null })
        assertEquals(OneTapSignInActivity::class.java.name, device.nextStartedActivity.component?.className)
    }

    @Test
    fun signOutReportsSuccessOnceTheSessionIsCleared() = startedAuth { auth ->
        var result: LegacyResult<Unit>? = null
        auth.signOut { result = it }
        assertTrue(AppScreen.waitUntil { result != null })
        assertTrue(result.toString(), result is LegacyResult.LegacySuccess)
    }
}

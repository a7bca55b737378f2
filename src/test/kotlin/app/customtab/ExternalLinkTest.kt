/*
 * Fakes a browser in Robolectric's package manager and checks which one the app opens links in.
 * installBrowser registers an activity that views https links and, when asked, a custom tabs
 * service in the same package. The first test sends a text message through the tab navigation's
 * message marshal and expects a view intent for the station's live page aimed at the installed
 * browser. The second registers a proxy domain verification service that reports the sign-in
 * redirect host verified, then expects refreshAccount to start the sign-in activity naming the
 * Chrome package.
 */
package app.customtab

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.verify.domain.DomainVerificationUserState
import android.content.pm.verify.domain.IDomainVerificationManager
import android.os.IInterface
import android.os.UserHandle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.auth.http.AuthHelper
import app.messages.TextMessage
import app.sounds.ui.TabNavigationFragment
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
import org.robolectric.shadows.ShadowServiceManager
import stubserver.StubServer
import uk.co.quarator.authtoolkit.tabhost.SignInActivity
import java.lang.reflect.Proxy
import java.util.UUID

/** The device's browser: an activity that views https links, with a custom tabs service when [tabs]. */
internal fun installBrowser(packageName: String, tabs: Boolean) {
    val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    // For "org.example.browser" the activity is "org.example.browser.Main".
    val browser = ComponentName(packageName, "$packageName.Main")
    packageManager.addActivityIfNotPresent(browser)
    // View action, default and browsable categories and the https scheme: the intent filter that a
    // link to a web page resolves against.
    packageManager.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
        addCategory(Intent.CATEGORY_DEFAULT)
        addCategory(Intent.CATEGORY_BROWSABLE)
        addDataScheme("https")
    })
    if (tabs) {
        val service = ComponentName(packageName, "$packageName.TabsService")
        packageManager.addServiceIfNotPresent(service)
        // A custom tabs browser is found by this service action, so with tabs false the package is
        // only a plain browser.
        packageManager.addIntentFilterForService(service, IntentFilter("android.support.customtabs.action.CustomTabsService"))
    }
}

@RunWith(RobolectricTestRunner::class)
class ExternalLinkTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun aTextMessageOpensTheStationsLivePageInTheInstalledBrowser() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val app = RuntimeEnvironment.getApplication()
            installBrowser("org.example.browser", tabs = false)
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            fun shown(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + shown(it.childFragmentManager) }
            // single fails if there is no TabNavigationFragment or more than one.
            val tabs = shown(activity.supportFragmentManager).single { it is TabNavigationFragment } as TabNavigationFragment

            tabs.getMessageMarshal().handleMessage(TextMessage("station_one"))

            var started: Intent? = null
            // nextStartedActivity removes the intent it returns, so the poll keeps it in started
            // as soon as one appears.
            assertTrue(AppScreen.waitUntil { shadowOf(app).nextStartedActivity?.also { started = it } != null })
            assertEquals(Intent.ACTION_VIEW, started!!.action)
            assertEquals("org.example.browser", started.`package`)
            assertTrue(started.dataString!!, started.dataString!!.endsWith("/live/station_one"))
        } finally {
            server.stop()
        }
    }

    @Test
    fun registrationOpensTheSignInPageInTheAllowedBrowsersCustomTabOnceAppLinksAreVerified() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val app = RuntimeEnvironment.getApplication()
            installBrowser("com.android.chrome", tabs = true)
            // Robolectric has no domain verification service: the device's, with the sign-in redirect host verified
            val verifiedHost = app.getString(com.quarator.sounds.R.string.authtoolkit_redirecturlhost)
            // The proxy answers only getDomainVerificationUserState, with args[0] as the package
            // name, user 0, link handling allowed and the redirect host verified; every other
            // method returns null.
            val verification = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IDomainVerificationManager::class.java)) { _, method, args ->
                if (method.name == "getDomainVerificationUserState") {
                    DomainVerificationUserState(UUID.randomUUID(), args[0] as String, UserHandle.of(0), true,
                        mapOf(verifiedHost to DomainVerificationUserState.DOMAIN_STATE_VERIFIED))
                } else null
            }
            // Registered under the name domain_verification, so lookups of that service get the
            // proxy.
            ShadowServiceManager.addBinderService("domain_verification", IDomainVerificationManager::class.java, verification as IInterface)
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            AppScreen.dependencies()

            AuthHelper.getAuthManager().refreshAccount()

            // Read without waiting, so the sign-in activity must already be started when
            // refreshAccount returns.
            val started = shadowOf(app).nextStartedActivity
            assertEquals(SignInActivity::class.java.name, started?.component?.className)
            // The pkg extra names the browser chosen for the custom tab.
            assertEquals("com.android.chrome", started!!.getStringExtra("pkg"))
        } finally {
            server.stop()
        }
    }
}

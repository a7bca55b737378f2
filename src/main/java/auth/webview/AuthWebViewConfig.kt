package auth.webview

import android.net.Uri
import app.auth.AuthFacade
import app.auth.session.AuthConfig
import brimeno.BrimenoConfigRepository
import cookies.CookieClearer

/**
 * Clears the sign-in cookies the WebView holds for the sign-in service's domain. The blocklist
 * names the cookies that sign-in sets; clearAll empties the whole cookie store.
 */
class AuthWebViewConfig(
    private val cookieStore: AuthFacade,
    private val authConfiguration: AuthConfig,
    private val brimenoConfigRepo: BrimenoConfigRepository,
    private val cookieBlocklist: List<String>,
) : CookieClearer {

    override fun clearCookies() {
        val url = authConfiguration.brimenoConfigUrl
        val domain = Uri.parse(url).host ?: return
        cookieBlocklist.forEach { name -> cookieStore.setCookie(url, name, domain) }
    }

    override fun clearAll() {
        cookieStore.clearCookies()
        cookieStore.flush()
    }
}

/*
 * Forwards cookies set through CookieBridge to the Android WebView CookieManager singleton for the
 * given URL.
 */
package app.auth.http

import android.webkit.CookieManager
import app.cookie.CookieBridge

class WebCookieStore : CookieBridge {
    override fun setCookie(url: String?, cookie: String?) {
        CookieManager.getInstance().setCookie(url, cookie)
    }

    override fun getCookie(url: String?): String {
        return ""
    }
}

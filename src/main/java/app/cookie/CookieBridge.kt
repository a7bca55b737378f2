package app.cookie

/**
 * The cookie store the auth HTTP client reads and writes cookies through.
 */
interface CookieBridge {
    fun setCookie(url: String?, cookie: String?)
    fun getCookie(url: String?): String
}

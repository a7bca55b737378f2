package cookies

/**
 * Removes sign-in cookies from the WebView cookie store: clearCookies the sign-in cookies alone,
 * clearAll every cookie.
 */
interface CookieClearer {
    fun clearCookies()
    fun clearAll()
}
